/*
 * Converts Joda Period values to and from JSON strings for Gson with one PeriodFormatter given at
 * construction, so text written by an instance can be read back by it. Text that cannot be parsed
 * becomes Period.ZERO instead of an error.
 */
package com.renrovo.commons.common;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

import org.joda.time.Period;
import org.joda.time.format.PeriodFormatter;

public class PeriodSerializer implements JsonSerializer<Period>, JsonDeserializer<Period> {

    private PeriodFormatter formatter;

    public PeriodSerializer(PeriodFormatter formatter) {
        this.formatter = formatter;
    }

    @Override
    public Period deserialize(JsonElement elem, Type typeOfT,
                              JsonDeserializationContext context) throws JsonParseException {
        try {
            return Period.parse(elem.getAsString(), this.formatter);
        } catch (IllegalArgumentException e) {
            return Period.ZERO;
        }
    }

    public Period deserializeForXml(String elem) throws JsonParseException {
        // Any text beginning with a minus sign, such as "-1", is mapped to Period.ZERO before
        // parsing is attempted.
        if(elem.startsWith("-"))
            return Period.ZERO;
        try {
            return Period.parse(elem, this.formatter);
        } catch (IllegalArgumentException e) {
            return Period.ZERO;
        }
    }

    @Override
    public JsonElement serialize(Period period, Type type,
                                 JsonSerializationContext context) {
        return new JsonPrimitive(period.toString(this.formatter));
    }
}
