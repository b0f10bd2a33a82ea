/*
 * Contract for joining and leaving push channels by name, one at a time or all at once.
 */
package com.renrovo.pocket.push;

public interface IPushSubscriber {
    void subscribe(String channel);
    void unsubscribe(String channel);
    void unsubscribeAll();
}
