/*
 * Describes the four keys of a time-duration entry in key-encoded TDMF data, handing them out
 * through the EncodedArrayParsingData contract.
 */
package com.renrovo.pocket.extensions.datatypes;

public class TimeDurationParsingData implements EncodedArrayParsingData {

    public static final String      TIME_KEY            = "time";
    public static final String      DESCRIPTION_KEY     = "description";
    public static final String      OFFSET_KEY          = "offset";
    public static final String      STATELABEL_KEY      = "statelabel";
    /**
     * getKeys returns the keys in this order, and NUMBER_OF_KEYS is taken from this array's
     * length, so adding a key here also updates the count.
     */
    public static final String[]    TIMEDURATION_KEYS   = { TIME_KEY, DESCRIPTION_KEY, OFFSET_KEY, STATELABEL_KEY };
    private static final int        NUMBER_OF_KEYS      = TIMEDURATION_KEYS.length;

    public TimeDurationParsingData() {

    }

    @Override
    public
    String[] getKeys() {
        return TIMEDURATION_KEYS;
    }

    @Override
    public
    int getNumberOfKeys() {
        return NUMBER_OF_KEYS;
    }
}
