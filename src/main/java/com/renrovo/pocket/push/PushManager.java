/*
 * Maintains the device's push-topic subscriptions from a configured map. The map's keys double as
 * bool resource names and preference names. When push_notifications_enabled is on, registerPushes
 * unsubscribes everything and then resubscribes each configured key whose flag is on. It also
 * subscribes every entry of a fixed resource array and finally calls
 * NotificationPreference.addPrefrence. Single subscribe and unsubscribe calls go straight to the
 * IPushSubscriber.
 */
package com.renrovo.pocket.push;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.renrovo.pocket.App;
import com.renrovo.pocket.interfaces.ISettingsManager;
import com.renrovo.pocket.olympics.R;
import com.renrovo.pocket.preferences.NotificationPreference;

import java.util.Iterator;
import java.util.Map;

public class PushManager implements IPushManager {
    private Map<String, String> pushSubscriptions;
    private IPushSubscriber pushSubscriber;
    private ISettingsManager settingsManager;

    public PushManager(Map<String, String> pushSubscriptions, IPushSubscriber pushSubscriber, ISettingsManager settingsManager) {
        this.pushSubscriptions = pushSubscriptions;
        this.pushSubscriber = pushSubscriber;
        this.settingsManager = settingsManager;
    }

    public void registerPushes() {
        boolean pushEnabled = (Boolean) settingsManager.getValue(R.bool.push_notifications_enabled);

        if (pushEnabled) {
            // Removing every subscription first means topics whose flag is now off end up
            // unsubscribed, because the loop below only ever subscribes.
            unsubscribePushes();
            Iterator<Map.Entry<String, String>> iterator = pushSubscriptions.entrySet().iterator();
            while (iterator.hasNext()) {
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(App.getInstance());
                Map.Entry<String, String> subscription = iterator.next();
                boolean defValue;
                // On the first run after a new registration, the flag comes from a bool resource
                // named like the key. After that it comes from the user's saved preference, which
                // defaults to false. Example: key "k" first reads R.bool.k and on later runs reads
                // preference "k".
                if (settingsManager.getValue("push_registration_first", false)) {
                    int id = App.getInstance().getResources().getIdentifier(subscription.getKey(), "bool", App.getInstance().getPackageName());
                    defValue = App.getInstance().getResources().getBoolean(id);
                } else {
                    defValue = prefs.getBoolean(subscription.getKey(), false);
                }
                // The channel subscribed to is the map key, not its value.
                subscribePush(subscription.getKey(), defValue);
            }
            // Cleared only after the loop, so every key in this run used the resource defaults,
            // and later runs use saved preferences.
            settingsManager.setValue("push_registration_first", false);
            String[] pushsecret = App.getStringArrayBy(R.array.pushsubscription_secret);// retrieve push subscription to perform automatically
            for (int i = 0; i < pushsecret.length; i++){
                subscribePush(pushsecret[i], true);
            }
            NotificationPreference.addPrefrence();// add settings in preference
        }
    }

    public void unsubscribePushes() {
        pushSubscriber.unsubscribeAll();
    }

    public boolean isTagSubscribed(String itemId){
        // Checks the values of the configured map, not the channels actually subscribed. The
        // answer therefore does not change after registerPushes or unsubscribePush.
        return pushSubscriptions.values().contains(itemId);
    }

    public Map<String, String> getPushes(){
        // Returns the same map object given to the constructor, so changes to it affect later
        // registerPushes calls.
        return  pushSubscriptions;
    }

    public void registerPush(String pushId){
        this.subscribePush(pushId, true);
    }

    public void unsubscribePush(String pushId) {
        pushSubscriber.unsubscribe(pushId);
    }

    /**
     * A false flag does nothing and never unsubscribes.
     */
    private void subscribePush(String pushId, boolean subscribe) {
        if (subscribe)
            pushSubscriber.subscribe(pushId);
    }

}
