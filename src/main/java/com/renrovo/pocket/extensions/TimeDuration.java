/*
 * Holds a start and an end time as strings and defines the parameter keys that choose how a
 * duration is labelled. isRelated tests whether a parameter name refers to these keys.
 */
package com.renrovo.pocket.extensions;

import java.io.Serializable;

public class TimeDuration implements Serializable {

    public static final TimeDuration empty = new TimeDuration();

    /**
     * Every other key starts with KEY, so isRelated accepts all four.
     */
    public static final String KEY = "timeDuration";
    public static final String KEY_OFFSET = "timeDurationOffset";
    public static final String KEY_SHORT = "timeDurationShortDate";
    public static final String KEY_COMPLETE_SHORT = "timeDurationCompleteShort";

    public String StartTime;
    public String EndTime;

    public TimeDuration() {
        StartTime = "";
        EndTime = "";
    }

    public TimeDuration(String start, String end) {
        StartTime = start;
        EndTime = end;
    }

    public String getStartTime() {
        return StartTime;
    }

    public void setStartTime(String startTime) {
        StartTime = startTime;
    }

    public String getEndTime() {
        return EndTime;
    }

    public void setEndTime(String endTime) {
        EndTime = endTime;
    }

    /**
     * Plain substring test against three casings of KEY: "timeDuration", "timeduration" and
     * "TIMEDURATION". A mixed casing does not match, e.g. "myTimeDurationOffset" gives false,
     * while "x.timeDurationShortDate" gives true. A null key throws NullPointerException.
     */
    public static boolean isRelated(String keyParameter) {
        return keyParameter.contains(TimeDuration.KEY)
                || keyParameter.contains(TimeDuration.KEY.toLowerCase())
                || keyParameter.contains(TimeDuration.KEY.toUpperCase());
    }
}
