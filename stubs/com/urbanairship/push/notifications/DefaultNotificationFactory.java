// Stand-in for the Urban Airship SDK's DefaultNotificationFactory: only the members this project calls.
// Holds the small icon and accent colour set for push notifications.
package com.urbanairship.push.notifications;

import android.content.Context;

public class DefaultNotificationFactory {
    private final Context context;
    private int smallIconId;
    private int color;

    public DefaultNotificationFactory(Context context) {
        this.context = context;
    }

    /**
     * These values are only stored. Unlike the SDK's factory, nothing here builds a notification
     * from them.
     */
    public void setSmallIconId(int smallIconId) {
        this.smallIconId = smallIconId;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
