/*
 * Passes messages to registered receivers through a scheduler, by default the UI thread, so send
 * can be called from any thread.
 */
package com.renrovo.diva.googleIMA;

import com.renrovo.commons.interactive.UiThreadScheduler;
import com.renrovo.commons.reactive.IScheduler;

import java.util.ArrayList;
import java.util.List;

public class Dispatcher implements IDispatcher {

    /**
     * Shared dispatcher that delivers on the UI thread.
     */
    public static IDispatcher instance = new Dispatcher();

    private IScheduler scheduler;
    private List<IReceiver> receivers;

    public Dispatcher() {
        this(UiThreadScheduler.instance);
    }

    public Dispatcher(IScheduler uiThreadScheduler) {
        scheduler = uiThreadScheduler;
        receivers = new ArrayList<IReceiver>();
    }

    @Override
    public void send(final Message message) {
        // Delivery is deferred; each receiver registered when the task runs gets the message, in
        // registration order.
        scheduler.schedule(new Runnable() {
            @Override
            public void run() {
                onDispatch(message);
            }
        });
    }

    @Override
    public void registerReceiver(IReceiver receiver) {
        // A receiver registered twice gets each message twice.
        receivers.add(receiver);
    }

    @Override
    public void unregisterReceiver(IReceiver receiver) {
        receivers.remove(receiver);
    }

    private void onDispatch(Message message) {
        for (IReceiver receiver : receivers)
            receiver.onReceive(message);
    }
}
