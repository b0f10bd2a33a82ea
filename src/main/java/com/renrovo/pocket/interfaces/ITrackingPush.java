package com.renrovo.pocket.interfaces;

/**
 * Pushes a tracking event.
 */
public interface ITrackingPush {
    /**
     * Takes no arguments, so the implementation must hold the event's data.
     */
    void executePush();
}
