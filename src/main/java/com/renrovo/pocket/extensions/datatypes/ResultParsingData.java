/*
 * Supplies four fixed result keys, value1 through value4, and their count through the
 * EncodedArrayParsingData methods.
 */
package com.renrovo.pocket.extensions.datatypes;

public class ResultParsingData implements EncodedArrayParsingData {

    public static final String      VALUE1_KEY          = "value1";
    public static final String      VALUE2_KEY          = "value2";
    public static final String      VALUE3_KEY          = "value3";
    public static final String      VALUE4_KEY          = "value4";
    public static final String[]    RESULT_KEYS         = { VALUE1_KEY, VALUE2_KEY, VALUE3_KEY, VALUE4_KEY };
    /**
     * Derived from the array length, so it stays 4 and in step with RESULT_KEYS.
     */
    private static final int        NUMBER_OF_KEYS      = RESULT_KEYS.length;

    public ResultParsingData() {

    }

    @Override
    public
    String[] getKeys() {
        // Returns the shared static array itself, so a caller that writes into it changes the keys
        // for every instance.
        return RESULT_KEYS;
    }

    @Override
    public
    int getNumberOfKeys() {
        return NUMBER_OF_KEYS;
    }
}
