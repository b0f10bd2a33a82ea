/*
 * Converts between a time position and a float value by linear interpolation between two source
 * instants and two value bounds, in both directions. Results are not clamped, so positions outside
 * the range extrapolate.
 */
package com.renrovo.playback.bootstrap;

import com.renrovo.playback.interfaces.IDivaPlayerTimeValueResolver;

import org.joda.time.Duration;
import org.joda.time.Instant;

public class DefaultTimeValueResolver
implements IDivaPlayerTimeValueResolver<Instant> {

    @Override
    public float getValueFromTime(Instant position, Instant minimumSource, Instant maximumSource, float minimumValue, float maximumValue) {
        float value = minimumValue;
        // Equal source bounds would divide by zero, so the minimum value is returned instead.
        // Example: sources 1000 and 3000 ms, values 0 to 1, position 2000 gives 0 + 1000 × 0.0005
        // = 0.5.
        if (!minimumSource.equals(maximumSource)) {
            float sourceDelta = maximumSource.getMillis() - minimumSource.getMillis();
            float proportion = (maximumValue - minimumValue) / sourceDelta;

            value = minimumValue + (float) (position.getMillis() - minimumSource.getMillis()) * proportion;
        }

        return value;
    }
    
    @Override
    public Instant getTimeFromValue(float value, Instant minimumSource, Instant maximumSource, float minimumValue, float  maximumValue) {
        Instant position = minimumSource;
        // Reverse of the example above: value 0.5 gives 0.5 × 2000 = 1000 ms after the minimum, so
        // 2000 ms. The long cast truncates fractional milliseconds.
        if (minimumValue != maximumValue) {
            float sourceDelta = (float)(maximumSource.getMillis() - minimumSource.getMillis());
            float proportion = sourceDelta / (maximumValue - minimumValue);

            position = minimumSource.plus(new Duration((long)((value - minimumValue) * proportion)));
        }

        return position;
    }
    
}
