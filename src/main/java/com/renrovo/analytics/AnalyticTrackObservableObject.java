/*
 * Process-wide Observable singleton that republishes analytics payloads to registered java.util
 * observers.
 */
package com.renrovo.analytics;

import java.util.Observable;

public class AnalyticTrackObservableObject extends Observable {

    private static AnalyticTrackObservableObject instance = new AnalyticTrackObservableObject();

    public static AnalyticTrackObservableObject getInstance() {
        return instance;
    }

    private AnalyticTrackObservableObject() {
    }

    public void updateValue(Object data) {
        synchronized (this) {
            // setChanged is required because notifyObservers skips observers unless the changed
            // flag is set; observers run on the calling thread.
            setChanged();
            notifyObservers(data);
        }
    }

}
