/*
 * Maps a time within an animation span to a float value within a range, and maps a value back to a
 * time.
 */
package com.renrovo.playback.interfaces;

public interface IDivaPlayerTimeValueResolver<P> {
    float getValueFromTime(P t, P animationStart, P animationEnd, float vl, float vr);
    P getTimeFromValue(float value, P animationStart, P animationEnd, float vl, float vr);
}
