/*
 * Null-object tracker: a single shared instance whose methods all do nothing, usable wherever an
 * ITracking is needed but nothing should be tracked.
 */
package com.renrovo.tdmf.tracking;

import com.renrovo.tdmf.TrackingExtension;

public final class NullTracking implements ITracking {
    public static final ITracking instance = new NullTracking();

    /**
     * The private constructor keeps instance as the only object.
     */
    private NullTracking() {}

    @Override
    public void trackFor(TrackingExtension tracking) {
    }

    @Override
    public void start() {
    }

    @Override
    public void stop() {
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void updateTracker(Object data) {
    }
}
