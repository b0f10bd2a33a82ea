/*
 * Gson adapter that writes a Joda-Time Period as a JSON string and reads it back, both through the
 * formatter given at construction.
 */
package com.renrovo.common;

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

public class PeriodSerializer implements JsonSerializer<Period>,
		JsonDeserializer<Period> {

	private PeriodFormatter formatter;

	public PeriodSerializer(PeriodFormatter formatter) {
		this.formatter = formatter;
	}

	@Override
	public Period deserialize(JsonElement json, Type typeOfT,
			JsonDeserializationContext context) throws JsonParseException {
		Period result;
		try {
			result = Period.parse(json.getAsString(), formatter);
		} catch (IllegalArgumentException e) {
			// Text the formatter rejects, reported as IllegalArgumentException, yields a zero
			// period instead of failing deserialization.
			result = Period.ZERO;
		}
		return result;
	}

	@Override
	public JsonElement serialize(Period src, Type typeOfSrc,
			JsonSerializationContext context) {
		// The output is a JSON string primitive, which deserialize reads back with getAsString.
		return new JsonPrimitive(src.toString(formatter));
	}

}
