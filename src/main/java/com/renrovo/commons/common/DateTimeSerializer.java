/*
 * Converts Joda DateTime values to and from JSON for Gson, parsing with the given formatter and
 * falling back when it rejects the text. Serialization writes DateTime's own ISO string, not the
 * formatter's pattern.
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
import java.util.Date;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormatter;

public class DateTimeSerializer
		implements JsonSerializer<DateTime>, JsonDeserializer<DateTime> {

	private DateTimeFormatter formatter;

	public DateTimeSerializer(DateTimeFormatter formatter) {
		this.formatter = formatter;
	}

	@Override
	public DateTime deserialize(JsonElement json, Type typeOfT,
			JsonDeserializationContext context) throws JsonParseException {
		try {
			// Only IllegalArgumentException, which Joda raises on text the formatter cannot parse,
			// leads to the fallback.
			return DateTime.parse(json.getAsString(), formatter);
		} catch (java.lang.IllegalArgumentException e) {
			// The fallback hands the element to Gson's Date handling and wraps the result; a
			// failure there propagates to the caller.
			Date date = (Date) context.deserialize(json, Date.class);
			return new DateTime(date);
		}
	}

	@Override
	public JsonElement serialize(DateTime src, Type typeOfSrc,
			JsonSerializationContext context) {
		return new JsonPrimitive(src.toString());
	}

	public DateTime deserializeForXml(String src) throws JsonParseException {
		try {
			return DateTime.parse(src, formatter);
		} catch (java.lang.IllegalArgumentException e) {
			// Unparseable text yields the epoch instant rather than an exception.
			return new DateTime(0L);
		}
	}
}
