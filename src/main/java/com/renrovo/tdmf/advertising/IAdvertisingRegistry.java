/*
 * Lets callers add an ad source under a type key.
 */
package com.renrovo.tdmf.advertising;

public interface IAdvertisingRegistry {
    void registerAdvertising(String type, IAdvertising advertising);
}
