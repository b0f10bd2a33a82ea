/*
 * Version string constants, with Current pointing at V1.
 */
package com.renrovo.tdmf;

public final class Versions {

    // 1.0.0
    public final static String V1 = "1.0.0";

    public final static String Beta = "1.0.0beta";

    public final static String Current = V1 ;
}
