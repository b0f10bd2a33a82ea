/*
 * Maps player positions to epoch milliseconds and back through Joda Instant, so the two
 * conversions are exact inverses.
 */
package com.renrovo.playback.bootstrap;

import com.renrovo.playback.interfaces.IDivaPlayerTimeResolver;

import org.joda.time.Instant;

public class DefaultTimeResolver implements IDivaPlayerTimeResolver<Instant> {

    @Override
    public long convertPositionToLong(Instant position) {
        return position.getMillis();
    }

    @Override
    public Instant convertLongToPosition(long position) {
        return new Instant(position);
    }

}
