/*
 * Deserializes JSON into a TimelineEntry with a Gson instance that reads DateTime values as ISO
 * timestamps in UTC and Period values as colon-separated hours, minutes and seconds. The outcome
 * takes one of three forms. Malformed JSON returns TimelineEntry.Invalid. A null result, or one
 * whose Id is null or empty, returns TimelineEntry.Empty. Anything else is returned as parsed,
 * with TimeCode and ClickTimeSpan filled by the registered serializers.
 */
package com.renrovo.sport;

import com.renrovo.commons.common.DateTimeSerializer;
import com.renrovo.commons.common.ILogger;
import com.renrovo.commons.common.IParser;
import com.renrovo.commons.common.NullLogger;
import com.renrovo.commons.common.PeriodSerializer;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import org.joda.time.DateTime;
import org.joda.time.Period;
import org.joda.time.format.ISODateTimeFormat;
import org.joda.time.format.PeriodFormatterBuilder;

public class TimelineEntryParser implements IParser<TimelineEntry> {
    private static DateTimeSerializer dateSerializer = new DateTimeSerializer(ISODateTimeFormat.dateTimeParser().withZoneUTC());
    /**
     * Reads spans such as "0:01:30" as 1 minute 30 seconds, with optional fractional seconds.
     */
    private static PeriodSerializer periodSerializer = new PeriodSerializer(
            new PeriodFormatterBuilder()
                    .appendHours().appendLiteral(":")
                    .appendMinutes().appendLiteral(":")
                    .appendSecondsWithOptionalMillis()
                    .toFormatter()
    );

    private ILogger logger = NullLogger.instance;
    /**
     * Without these adapters Gson would not read TimeCode and ClickTimeSpan in the formats above.
     */
    private Gson gson = new GsonBuilder()
            .registerTypeAdapter(DateTime.class, dateSerializer)
            .registerTypeAdapter(Period.class, periodSerializer)
            .create();

    public TimelineEntryParser() {
    }

    public TimelineEntryParser(ILogger logger) {
        this();
        this.logger = logger.getLogger(this);
    }

    @Override
    public TimelineEntry parse(String content) {
        logger.debug("Parse content for TimelineEntry");
        TimelineEntry empty = TimelineEntry.Empty;

        TimelineEntry timelineEntry = null;
        try {
            // Gson returns null for empty input; that case is handled by the check below.
            timelineEntry = gson.fromJson(content, TimelineEntry.class);
        } catch (JsonSyntaxException exc) {
            logger.warning("Parse failed with error " + exc);
            return TimelineEntry.Invalid;
        }

        // An entry without an Id counts as empty even if its other fields parsed.
        if (timelineEntry == null || timelineEntry.Id == null || timelineEntry.Id.equals("")) {
            logger.warning("Parse successful, but empty entry received");
            return TimelineEntry.Empty;
        }

        return timelineEntry;
    }

}
