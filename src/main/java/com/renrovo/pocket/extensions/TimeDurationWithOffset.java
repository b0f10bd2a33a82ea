/*
 * Turns a UTC start and end time string into display labels for the end time in a local zone, plus
 * a day offset between the two. The constructors parse both strings, convert the end time into the
 * chosen zone and compute the offset once; the label methods then only format those stored values.
 * getLabelBasedOnRequested picks a label by a TimeDuration key, and from() accepts either a
 * TimeDuration or a single time string.
 */
package com.renrovo.pocket.extensions;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.format.DateUtils;

import com.renrovo.pocket.App;

import java.text.DateFormat;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class TimeDurationWithOffset {

    private final DateTime utcStartDateTime;
    private final DateTime utcEndDateTime;
    private final DateTime localEndDateTime;
    /**
     * Day-of-year of the start minus day-of-year of the local end, computed once in the
     * constructor.
     */
    private final int offsetInDays;
    /**
     * Not final, because getLocalTimeText fills it from the app's activity when it is null.
     */
    private Context context;

    /**
     * Uses the same string as start and end, so the offset is the shift in day between the instant
     * as parsed and the same instant in the device's default zone.
     */
    public TimeDurationWithOffset(String utcTimeAsString) {
        this(App.getInstance().getBootstrapper().getActivity(), utcTimeAsString, utcTimeAsString, DateTimeZone.getDefault());
    }

    public TimeDurationWithOffset(TimeDuration timeDuration) {
        this(App.getInstance().getBootstrapper().getActivity(), timeDuration.StartTime, timeDuration.EndTime, DateTimeZone.getDefault());
    }

    /**
     * Both dates must be parsed before offsetInDays is computed, because getOffsetInDays reads
     * those fields. An unparsable string throws IllegalArgumentException from Joda.
     */
    public TimeDurationWithOffset(Context context, String utcStartTimeAsString, String utcEndTimeAsString, DateTimeZone forcedTimeZone) {
        this.utcStartDateTime = fromString(utcStartTimeAsString);
        this.utcEndDateTime = fromString(utcEndTimeAsString);
        this.localEndDateTime = this.utcEndDateTime.toDateTime(forcedTimeZone);
        this.offsetInDays = getOffsetInDays();
        this.context = context;
    }

    protected DateTime fromString(String utcTimeAsString) {
        return DateTime.parse(utcTimeAsString);
    }

    protected DateTime getLocalTime() {
        return localEndDateTime;
    }

    protected int getOffsetInDays() {
        // Example: a start on day 120 with a local end on day 121 gives -1; a start on day 121
        // with a local end on day 120 gives 1.
        int deltaInDays = subtract(utcStartDateTime, localEndDateTime);
        return deltaInDays;
    }

    private int subtract(DateTime first, DateTime second)
    {
        return first.getDayOfYear() - second.getDayOfYear();
    }

    public String getLocalTimeText() {
        if (context == null)
            context = App.getInstance().getBootstrapper().getActivity();
        // The date part comes from DateUtils with an abbreviated month, the time part from the
        // default locale's short time style, joined by a space.
        return DateUtils.formatDateTime(context, localEndDateTime.getMillis(),DateUtils.FORMAT_ABBREV_MONTH) + " " + DateFormat.getTimeInstance(DateFormat.SHORT).format(localEndDateTime.getMillis());
    }

    private String getLocalDateText(){
        DateTimeFormatter format = DateTimeFormat.shortDate();
        // Joda's short date style, rendered in the zone of the local end time.
        return localEndDateTime.toString(format);
    }

    public String getOffsetText() {
        String offsetText = "";
        // The printed sign is the opposite of offsetInDays: 1 gives "-1", -2 gives "+2", and 0
        // gives an empty string.
        if (offsetInDays > 0) {
            offsetText = String.format("-%d", Math.abs(offsetInDays));
        } else if (offsetInDays < 0) {
            offsetText = String.format("+%d", Math.abs(offsetInDays));
        }
        return offsetText;
    }

    private String getLocalTimeWithOffset() {
        // With a zero offset the result ends in a trailing space, since the empty offset text is
        // still joined with a space.
        return String.format("%s %s", getLocalTimeText(), getOffsetText());
    }

    @NonNull
    public static TimeDurationWithOffset from(@NonNull Object constructionParameter)
    {
        // Any argument that is not a TimeDuration is cast to String, so any other type throws
        // ClassCastException.
        return constructionParameter instanceof TimeDuration
                ? new TimeDurationWithOffset((TimeDuration)constructionParameter)
                : new TimeDurationWithOffset((String)constructionParameter);
    }

    @NonNull
    public String getLabelBasedOnRequested(String parameter) {
        // The combined time-plus-offset label is used for any parameter that matches no key.
        String returnValue = getLocalTimeWithOffset();
        // Keys are compared ignoring case, e.g. "TIMEDURATIONOFFSET" returns only the offset text,
        // and "other" returns the default label.
        if (isEqual(parameter, TimeDuration.KEY))
            returnValue = getLocalTimeText();
        else if (isEqual(parameter, TimeDuration.KEY_OFFSET))
            returnValue = getOffsetText();
        else if (isEqual(parameter, TimeDuration.KEY_SHORT))
            returnValue = getLocalDateText();
        else if (isEqual(parameter, TimeDuration.KEY_COMPLETE_SHORT)){
            // Short date, then " - ", then the abbreviated-month date and time text.
            returnValue = getLocalDateText() + " - " + getLocalTimeText();
        }
        return returnValue;
    }

    private boolean isEqual(Object parameter, String key) {
        // Casts to String and calls a method on the result, so a null parameter throws
        // NullPointerException.
        return ((String) parameter).equalsIgnoreCase(key);
    }
}
