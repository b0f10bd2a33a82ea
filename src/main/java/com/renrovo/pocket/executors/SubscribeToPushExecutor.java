/*
 * Toggles push registration for an item tagged addToRemoteNotification, using the push manager
 * that App returns for IPushManager, and reports the item handled; items without the tag return
 * false.
 */
package com.renrovo.pocket.executors;

import android.content.Context;
import android.content.Intent;

import com.renrovo.pocket.App;
import com.renrovo.pocket.push.IPushManager;
import com.renrovo.pocket.push.UrbanAirshipPushManager;
import com.renrovo.tdmf.Item;
import com.renrovo.tdmf.executors.IntentExecutorBase;
import com.renrovo.tdmf.interfaces.IWarningService;

import java.util.Collection;

public class SubscribeToPushExecutor extends IntentExecutorBase {
    public SubscribeToPushExecutor(Context context, String errorMessage, String notFoundMessage, IWarningService warningService) {
        super(context, errorMessage, notFoundMessage, warningService);
    }

    @Override
    protected boolean internalExecute(Item item, String source) {
        if(item.hasTag("addToRemoteNotification")) {
            //toggle the push subscription for this item
            UrbanAirshipPushManager manager = (UrbanAirshipPushManager)App.getInstance().getService(IPushManager.class);

            //if the tag provided is already registered we will unregister it, otherwise we register it.
            Collection<String> tags = manager.getPushes().values();
            // Membership is checked against the map's values, the tags, not its keys.
            if(tags.contains(item.ID)) {
                manager.unsubscribePush(item.ID);
            } else {
                manager.registerPush(item.ID);
            }

            // Returns true without calling super.internalExecute; buildIntent below returns null.
            return true;

        } else {
            return false;
        }
    }

    @Override
    protected Intent buildIntent(Item item, Context context) {
            return null;
    }
}
