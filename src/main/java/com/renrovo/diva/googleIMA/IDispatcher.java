/*
 * Contract for message passing: a message carries only a string id, and each registered receiver
 * gets every message sent.
 */
package com.renrovo.diva.googleIMA;

public interface IDispatcher {

    public static class Message {
        public final String id;

        public Message(String id) {
            this.id = id;
        }
    }

    public static interface IReceiver {
        void onReceive(Message message);
    }

    void send(Message message);
    void registerReceiver(IReceiver receiver);
    void unregisterReceiver(IReceiver receiver);
}
