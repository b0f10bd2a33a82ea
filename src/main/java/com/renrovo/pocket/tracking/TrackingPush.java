/*
 * Implements the push-tracking hook with an executePush that does nothing.
 */
package com.renrovo.pocket.tracking;

import com.renrovo.pocket.interfaces.ITrackingPush;

public class TrackingPush implements ITrackingPush {
    @Override
    public void executePush() {
    }
}
