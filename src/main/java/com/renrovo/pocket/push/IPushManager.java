/*
 * Contract for subscribing to and unsubscribing from push topics, one at a time or all together,
 * and for querying the configured subscriptions.
 */
package com.renrovo.pocket.push;

import java.util.Map;

public interface IPushManager {
    void registerPush(String pushSubscription);
    void registerPushes();

    void unsubscribePush(String pushSubscription);
    void unsubscribePushes();

    boolean isTagSubscribed(String itemId);

    public Map<String, String> getPushes();
}
