/*
 * Static helpers that store and read one boolean flag in the notificationpreference
 * SharedPreferences file, opened with MODE_MULTI_PROCESS. Every exception is swallowed and turned
 * into a false result.
 */
package com.renrovo.pocket.preferences;

import android.content.Context;

import com.renrovo.pocket.App;

public class NotificationPreference {
    private final static String NOTIFICATION_PREFERENCES = "notificationpreference";
    private final static String NOTIFICATION_VALUE = "notificationvalue";


    public static boolean addPrefrence(){
        boolean res = false;
        try {
            // commit() writes synchronously. True is returned whenever this line does not throw,
            // whatever commit's own result is.
            App.getInstance().getSharedPreferences(NOTIFICATION_PREFERENCES, Context.MODE_MULTI_PROCESS).edit().putBoolean(NOTIFICATION_VALUE, true).commit();

            res = true;
        }catch (Exception e){

        }
        return res ;
    }

    public static boolean removePreference(){
        boolean res = false;
        try {
            App.getInstance().getSharedPreferences(NOTIFICATION_PREFERENCES, Context.MODE_MULTI_PROCESS).edit().putBoolean(NOTIFICATION_VALUE, false).commit();

            res = true;
        }catch (Exception e){

        }
        return res ;
    }

    public static boolean getPreference(){
        boolean res = false;
        try {
            // Returns false when the flag was never written or the read fails.
            res = App.getInstance().getSharedPreferences(NOTIFICATION_PREFERENCES, Context.MODE_MULTI_PROCESS).getBoolean(NOTIFICATION_VALUE,false);
        }catch (Exception e){

        }
        return res ;
    }
}
