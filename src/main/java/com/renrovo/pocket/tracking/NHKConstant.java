/*
 * Holds the three opt status strings used by tracking: opted in, opted out and unknown.
 */
package com.renrovo.pocket.tracking;

public class NHKConstant {
    public static final String STATUS_OPT_IN   = "optedin";
    public static final String STATUS_OPT_OUT = "opdtedout";
    public static final String STATUS_OPT_UNKNOWN = "OptUnknown";
}
