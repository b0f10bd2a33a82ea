/*
 * Contract for a tracker bound to a TrackingExtension, with lifecycle controls and data updates.
 */
package com.renrovo.tdmf.tracking;

import com.renrovo.tdmf.TrackingExtension;

public interface ITracking {
    void trackFor(TrackingExtension tracking);

    void start();
    void stop();
    void pause();
    void resume();

    void updateTracker(Object data);
}
