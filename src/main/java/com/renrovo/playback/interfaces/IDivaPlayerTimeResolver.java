/*
 * Converts between the player's position type and millisecond counts, in both directions.
 */
package com.renrovo.playback.interfaces;

public interface IDivaPlayerTimeResolver<P> {
    P convertLongToPosition(long milliseconds);
    long convertPositionToLong(P p);
}
