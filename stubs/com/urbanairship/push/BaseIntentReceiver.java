// Stand-in for the Urban Airship SDK's BaseIntentReceiver: only the members this project calls; no network.
// Routes the push broadcasts below to the subclass callbacks; when an opened notification is not
// handled by the subclass (callback returns false) the app's launcher activity is started.
// Nothing in the stand-in receives pushes, so only a test or a local sender broadcasts these.
package com.urbanairship.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class BaseIntentReceiver extends BroadcastReceiver {
    private static final String ACTION_CHANNEL_UPDATED = "com.urbanairship.push.CHANNEL_UPDATED";
    private static final String ACTION_PUSH_RECEIVED = "com.urbanairship.push.RECEIVED";
    private static final String ACTION_NOTIFICATION_OPENED = "com.urbanairship.push.OPENED";
    private static final String ACTION_NOTIFICATION_DISMISSED = "com.urbanairship.push.DISMISSED";
    // channel id extra: present when the registration succeeded
    private static final String EXTRA_CHANNEL_ID = "com.urbanairship.push.EXTRA_CHANNEL_ID";
    private static final String EXTRA_PUSH_MESSAGE_BUNDLE = "com.urbanairship.push.EXTRA_PUSH_MESSAGE_BUNDLE";
    // notification id extra: absent for a background push (no notification shown)
    private static final String EXTRA_NOTIFICATION_ID = "com.urbanairship.push.NOTIFICATION_ID";
    // button extras: present when a notification's action button was clicked
    private static final String EXTRA_NOTIFICATION_BUTTON_ID = "com.urbanairship.push.EXTRA_NOTIFICATION_BUTTON_ID";
    private static final String EXTRA_NOTIFICATION_BUTTON_FOREGROUND = "com.urbanairship.push.EXTRA_NOTIFICATION_BUTTON_FOREGROUND";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (ACTION_CHANNEL_UPDATED.equals(action)) {
            String channelId = intent.getStringExtra(EXTRA_CHANNEL_ID);
            if (channelId != null) {
                onChannelRegistrationSucceeded(context, channelId);
            } else {
                onChannelRegistrationFailed(context);
            }
            return;
        }

        PushMessage message = new PushMessage(intent.getBundleExtra(EXTRA_PUSH_MESSAGE_BUNDLE));
        int notificationId = intent.getIntExtra(EXTRA_NOTIFICATION_ID, -1);
        if (ACTION_PUSH_RECEIVED.equals(action)) {
            if (intent.hasExtra(EXTRA_NOTIFICATION_ID)) {
                onPushReceived(context, message, notificationId);
            } else {
                onBackgroundPushReceived(context, message);
            }
        } else if (ACTION_NOTIFICATION_OPENED.equals(action)) {
            boolean handled;
            if (intent.hasExtra(EXTRA_NOTIFICATION_BUTTON_ID)) {
                handled = onNotificationActionOpened(context, message, notificationId,
                        intent.getStringExtra(EXTRA_NOTIFICATION_BUTTON_ID),
                        intent.getBooleanExtra(EXTRA_NOTIFICATION_BUTTON_FOREGROUND, false));
            } else {
                handled = onNotificationOpened(context, message, notificationId);
            }
            if (!handled) {
                launchApplication(context);
            }
        } else if (ACTION_NOTIFICATION_DISMISSED.equals(action)) {
            onNotificationDismissed(context, message, notificationId);
        }
    }

    private void launchApplication(Context context) {
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launchIntent != null) {
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(launchIntent);
        }
    }

    protected abstract void onChannelRegistrationSucceeded(Context context, String channelId);

    protected abstract void onChannelRegistrationFailed(Context context);

    protected abstract void onPushReceived(Context context, PushMessage message, int notificationId);

    protected abstract void onBackgroundPushReceived(Context context, PushMessage message);

    protected abstract boolean onNotificationOpened(Context context, PushMessage message, int notificationId);

    protected abstract boolean onNotificationActionOpened(Context context, PushMessage message, int notificationId, String buttonId, boolean isForeground);

    protected abstract void onNotificationDismissed(Context context, PushMessage message, int notificationId);
}
