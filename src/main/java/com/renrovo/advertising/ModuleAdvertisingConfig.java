/*
 * Holds two integer ids, fixed at construction and exposed as public final fields.
 */
package com.renrovo.advertising;

public class ModuleAdvertisingConfig {
    public final int coverLoadingId;
    public final int textLoadingId;

    public ModuleAdvertisingConfig(int coverLoadingId,
                                   int textLoadingId) {
        this.coverLoadingId = coverLoadingId;
        this.textLoadingId = textLoadingId;
    }
}
