/*
 * Immutable value for one heartbeat track event. Each of the three public constructors sets the
 * event and at most one of extra data or error id, and leaves the other null.
 */
package com.renrovo.diva.android.heartbeat.analytics.dto;

import com.renrovo.diva.android.heartbeat.analytics.HeartbeatTrackEvent;

import java.util.HashMap;

/**
 * An event HeartbeatPlugin hands to its observers: the event, and its extra data or error id.
 */
public class HeartbeatTrackData {

    private final HeartbeatTrackEvent event;
    private final HashMap<String, String> extraData;
    private final String errId;

    public HeartbeatTrackData(HeartbeatTrackEvent event) {
        this(event, null, null);
    }

    public HeartbeatTrackData(HeartbeatTrackEvent event, HashMap<String, String> extraData) {
        this(event, extraData, null);
    }

    public HeartbeatTrackData(HeartbeatTrackEvent event, String errId) {
        this(event, null, errId);
    }

    /**
     * Every public constructor passes through here with one of extraData and errId null, so an
     * instance never carries both.
     */
    private HeartbeatTrackData(HeartbeatTrackEvent event, HashMap<String, String> extraData, String errId) {
        this.event = event;
        this.extraData = extraData;
        this.errId = errId;
    }

    public HeartbeatTrackEvent getEvent() {
        return event;
    }

    /**
     * Returns the map as it was given to the constructor, or null when the event was built without
     * extra data.
     */
    public HashMap<String, String> getExtraData() {
        return extraData;
    }

    public String getErrId() {
        return errId;
    }
}
