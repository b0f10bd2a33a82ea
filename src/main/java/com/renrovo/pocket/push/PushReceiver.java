/*
 * Turns an incoming push broadcast that carries a "payload" extra into a system notification.
 * Tapping the notification opens MainActivity. Every notification uses the same id, so a new push
 * replaces the previous notification instead of adding another.
 */
package com.renrovo.pocket.push;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.renrovo.pocket.App;
import com.renrovo.pocket.interactive.MainActivity;
import com.renrovo.pocket.interfaces.IServiceLocator;
import com.renrovo.pocket.interfaces.ISettingsManager;
import com.renrovo.pocket.olympics.R;

public class PushReceiver extends BroadcastReceiver {

    public static final String PUSH_RECEIVE_ACTION = "com.google.android.c2dm.intent.RECEIVE";
    public static final int PUSH_NOTIFICATION_ID = 1001;

    private IServiceLocator serviceLocator = App.getInstance();
    private ISettingsManager settingsManager = serviceLocator.getService(ISettingsManager.class);

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Intents with any other action are ignored.
        if (PUSH_RECEIVE_ACTION.equals(action)) {
            handleNotification(context, intent);
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void handleNotification(Context context, Intent intent) {
        String text = intent.getStringExtra("payload");
        // Without a payload extra, no notification is shown.
        if (text != null) {
            Intent appIntent = new Intent(context, MainActivity.class);
            // Request code 0 and the same target intent make every push point at an equal pending
            // intent.
            PendingIntent contentIntent = PendingIntent.getActivity(context, 0, appIntent, 0);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                    .setContentText(text)
                    .setContentTitle(context.getResources().getString(R.string.app_name))
                    .setColor(getAppColorFrom(context))
                    .setWhen(System.currentTimeMillis())
                    .setContentIntent(contentIntent)
                    .setDefaults(Notification.DEFAULT_SOUND)
                    .setAutoCancel(true)
                    .setSmallIcon(R.drawable.ic_notification);
            // BigTextStyle lets a long payload expand to show in full, and the SDK check applies
            // it only on JELLY_BEAN and newer.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                builder.setStyle(new NotificationCompat.BigTextStyle()
                                .bigText(text)
                );
            }
            NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(PUSH_NOTIFICATION_ID, builder.build());
        }
    }

    private int getAppColorFrom(Context context) {
        return context.getResources().getColor(R.color.main_brand_color);
    }
}
