/*
 * Contract for sending a built PushMessage as a push request.
 */
package com.renrovo.pocket.push;

public interface IPushRequestSender {
    void sendPushRequest(PushMessage message);
}
