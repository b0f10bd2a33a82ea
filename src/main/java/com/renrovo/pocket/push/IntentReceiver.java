/*
 * Handles Urban Airship push events. It stores the channel id when registration succeeds and logs
 * received, dismissed and button-opened events. When the user taps a notification, it routes the
 * item string carried in the push extras. If the deep-link override service is missing or the app
 * is in the foreground, the item goes to the Bootstrapper along with flags chosen from the item's
 * "hasDiva" behavior. Otherwise the override service takes the item together with the alert text.
 */
package com.renrovo.pocket.push;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import com.renrovo.pocket.App;
import com.renrovo.pocket.Bootstrapper;
import com.renrovo.pocket.interfaces.IServiceLocator;
import com.renrovo.pocket.interfaces.ISettingsManager;
import com.renrovo.pocket.olympics.R;
import com.renrovo.tdmf.DeepLinkSchemaOverride;
import com.renrovo.tdmf.Item;
import com.renrovo.tdmf.interfaces.IUrlSchemaOverride;
import com.renrovo.tdmf.utils.ItemDateTimeWrapper;
import com.google.gson.Gson;
import com.urbanairship.push.BaseIntentReceiver;

public class IntentReceiver extends BaseIntentReceiver {

    private static final String TAG = "IntentReceiver";
    /**
     * Resolved when the receiver is created, so App must already be initialized.
     */
    private IServiceLocator serviceLocator = App.getInstance();

    @Override
    protected void onChannelRegistrationSucceeded(Context context, String channelId) {
        ISettingsManager settingManager = serviceLocator.getService(ISettingsManager.class);
        if (settingManager != null) {
            // Stored under the same key that GCMPushRegistration writes and PushMessage reads as
            // the push target.
            settingManager.setValue("push_registration_id", channelId);
        }
        Log.i(TAG, "Channel registration updated. Channel Id:" + channelId + ".");
    }

    @Override
    protected void onChannelRegistrationFailed(Context context) {
        Log.e(TAG, "Channel registration failed.");
    }

    @Override
    protected void onPushReceived(Context context, com.urbanairship.push.PushMessage message, int notificationId) {
        Log.i(TAG,
                "Received push notification. Alert: "
                        + message.getAlert()
                        + ". Notification ID: "
                        + notificationId);
    }

    @Override
    protected void onBackgroundPushReceived(Context context, com.urbanairship.push.PushMessage message) {
        Log.i(TAG, "Received background push message: " + message);
    }

    @Override
    protected boolean onNotificationOpened(Context context, com.urbanairship.push.PushMessage message, int notificationId) {

        // The extras key is itself a string resource. Only a String value under it is routed, and
        // anything else falls through to return false.
        String item = context.getResources().getString(R.string.push_item_name);
        Object itemObj = message.getPushBundle().get(item);
        if (itemObj != null && itemObj instanceof String) {
            // The cast expects the registered IUrlSchemaOverride to be a DeepLinkSchemaOverride.
            // Any other implementation throws ClassCastException here.
            DeepLinkSchemaOverride deepLinkSchemaOverride = (DeepLinkSchemaOverride)App.getInstance().getService(IUrlSchemaOverride.class);
            if (deepLinkSchemaOverride == null || App.getInstance().getBootstrapper().isForeground()) // app in foreground or not initialized
            {
                Bootstrapper bootstrapper = App.getInstance().getBootstrapper();
                // Decoding is needed only to choose the flags. If parsing fails, temp is null,
                // which selects the navigate path.
                Item temp = parseDataFrom((String)itemObj);

                if (temp != null && temp.hasBehavior("hasDiva")) {
                    bootstrapper.setOpenDiva(true);
                    bootstrapper.setNavigateTo(false);
                }
                else {
                    bootstrapper.setOpenDiva(false);
                    bootstrapper.setNavigateTo(true);
                }

                // The Bootstrapper gets the original encoded string, not the parsed Item.
                bootstrapper.setItemToNavigate((String)itemObj);
                // Returning false leaves opening the app to the push library's default handling.
                // The override branch returns true because it handles the open itself.
                return false;
            }
            else if (deepLinkSchemaOverride != null) // app in background or killed previously
            {
                Log.i(TAG, "User clicked notification. Alert: " + message.getAlert());
                deepLinkSchemaOverride.setDecodeItem(true);
                deepLinkSchemaOverride.setTitleAlert(message.getAlert());
                deepLinkSchemaOverride.override((String)itemObj);
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onNotificationActionOpened(Context context, com.urbanairship.push.PushMessage message, int notificationId, String buttonId, boolean isForeground) {
        Log.i(TAG, "User clicked notification button. Button ID: " + buttonId + " Alert: " + message.getAlert());
        // Reports a button tap as handled without routing any item.
        return true;
    }

    @Override
    protected void onNotificationDismissed(Context context, com.urbanairship.push.PushMessage message, int notificationId) {
        Log.i(TAG,
                "Notification dismissed. Alert: "
                        + message.getAlert()
                        + ". Notification ID: " + notificationId);
    }

    /**
     * Decodes the Base64 text to bytes, builds a string using the platform default charset, and
     * parses it as JSON into ItemDateTimeWrapper. It then converts the result to an Item. A
     * failure at any step is logged and returns null.
     */
    private Item parseDataFrom(String jsonItem) {
        Item item = null;
        try {
            byte[] data = Base64.decode(jsonItem, Base64.DEFAULT);
            String json = new String(data);
            Gson gson = new Gson();
            ItemDateTimeWrapper tempItem = gson.fromJson(json, ItemDateTimeWrapper.class);
            item = ItemDateTimeWrapper.toItem(tempItem);
        }
        catch (Exception e) {
            Log.e("Base64.decode", e.getMessage());
        }
        return item;
    }

}
