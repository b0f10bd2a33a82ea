/*
 * Decodes a JSON object with StartTime and EndTime strings into TimeDuration with Gson. The
 * constructor that takes a logger builds Gson with a DateTime adapter shared by all instances,
 * while the no-arg constructor uses plain Gson. Malformed JSON is logged and TimeDuration.empty is
 * returned.
 */
package com.renrovo.pocket.extensions;

import android.util.Log;

import com.renrovo.commons.common.DateTimeSerializer;
import com.renrovo.commons.common.ILogger;
import com.renrovo.commons.common.IParser;
import com.renrovo.commons.common.NullLogger;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import org.joda.time.DateTime;
import org.joda.time.format.ISODateTimeFormat;

public class TimeDurationParser implements IParser<TimeDuration> {

    /**
     * Built on Joda's ISO date-time parser with the zone fixed to UTC; one static instance serves
     * every parser.
     */
    private static DateTimeSerializer dateSerializer = new DateTimeSerializer(ISODateTimeFormat.dateTimeParser().withZoneUTC());
    private ILogger logger = NullLogger.instance;
    private Gson gson;

    public TimeDurationParser() {
        gson = new Gson();
    }

    public TimeDurationParser(ILogger logger) {
        gson = new GsonBuilder().registerTypeAdapter(DateTime.class, dateSerializer).create();
        // Warnings go to the logger derived from the given one; the no-arg form keeps NullLogger.
        this.logger = logger.getLogger(this);
    }

    @Override
    public TimeDuration parse(String time) {
        TimeDuration timeDuration;
        try {
            // StartTime and EndTime are String fields, so their JSON strings are stored as they
            // are; empty content yields null.
            timeDuration = this.gson.fromJson(time, TimeDuration.class);
            Log.i("", "");
        } catch (JsonSyntaxException e) {
            this.logger.warning("TimeDurationParser Parse TimeDuration failed with error " + e);
            timeDuration = TimeDuration.empty;
        }
        return timeDuration;
    }
}
