/*
 * Holds one current lifecycle State that can be read and set, and keeps a list of listeners that
 * are told of state changes. The owner can be closed plainly, by broadcasting a Bundle, or with a
 * result code and a Bundle, and getArguments exposes its input Bundle.
 */
package com.renrovo.core.interfaces;

import android.os.Bundle;

public interface ILifeCycleManager {

    /*
     * Managing states
     */
    public enum State {
        None,
        Created,
        Background,
        Buried,
        Foreground,
        Destroyed,
        ExitFromDiva,
    }

    State getCurrentState();

    void setCurrentState(State newState);

    /*
     * Notification of state changes
     */
    interface ILifeCycleListener {
        /**
         * Receives the previous State and the new State.
         */
        void onStatuChanged(State oldState, State newState);
    }

    void addListener(ILifeCycleListener subscriber);

    public void removeListener(ILifeCycleListener subscriber);

    /*
     * Managing closing operations when called by feature
     */
    void close();
    public static String RESULT_PROPAGATE_CLOSE = "PropagateClose";

    void closeWithBroadcast(Bundle dataToSend);
    void close(int resultCode, Bundle dataToSend);
    Bundle getArguments();
}
