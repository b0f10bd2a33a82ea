package com.renrovo.pocket.extensions.datatypes;

/**
 * Interface to implement for describing keys for key-encoded TDMF data.
 */
public interface EncodedArrayParsingData {
    String[]    getKeys();
    /**
     * Number of keys; the shown implementation returns getKeys().length.
     */
    int         getNumberOfKeys();
}
