/*
 * Parses a JSON array of change records into a Fragment and hands each record's item payloads to a
 * supplied item parser. Records use short keys: e event type, s source, k key, t ISO timestamp, i
 * new item, o old item. A missing or JSON null key falls back to a default instead of failing. Any
 * exception during parsing, such as non-array input or a bad timestamp, is logged as a warning and
 * yields an empty Fragment.
 */
package com.renrovo.commons.pushengine;

import com.renrovo.commons.common.ILogger;
import com.renrovo.commons.common.IParser;
import com.renrovo.commons.common.NullLogger;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;

public class FragmentParser<T> implements IParser<Fragment<T>> {

	public FragmentParser(IParser<T> itemsParser) {

		this.itemsParser = itemsParser;
	}
	
	public FragmentParser(IParser<T> itemsParser, ILogger logger)
	{
		this(itemsParser);
		this.logger = logger.getLogger(this);
	}

	public Fragment<T> parse(String content) {

		Fragment<T> result;
		try
		{
			logger.verbose("Parsing content for fragment");
			final JsonParser parser = new JsonParser();
			JsonArray fragments = parser.parse(content).getAsJsonArray();
			result = new Fragment<T>();
			for (JsonElement fragment : fragments) {
				JsonObject item = fragment.getAsJsonObject();
				// Defaults are -1 for the type, empty text for source and key, the epoch for the
				// time and null for either item; payloads are re-serialised to JSON text before
				// the item parser sees them.
				result.getEvents().add(result.new Event(
						item.get("e") == null || item.get("e").isJsonNull() ? -1
								: item.get("e").getAsInt(),
						item.get("s") == null || item.get("s").isJsonNull() ? ""
								: item.get("s").getAsString(),
						item.get("k") == null || item.get("k").isJsonNull() ? ""
								: item.get("k").getAsString(),
						item.get("t") == null || item.get("t").isJsonNull() ? new DateTime(
								0)
								: DateTime.parse(item.get("t").getAsString(),
								dateFormat),
						item.get("i") == null || item.get("i").isJsonNull() ? null
								: itemsParser.parse(item.get("i").toString()),
						item.get("o") == null || item.get("o").isJsonNull() ? null
								: itemsParser.parse(item.get("o").toString())
				));
			}
			logger.verbose("Parse successful");
		}
		catch (Exception e) {
			logger.warning("Parse failed with error "+e);
			result = new Fragment<T>();
		}

		return result;
	}

	/**
	 * The parsed timestamps are given in UTC, and text without an offset is read as UTC.
	 */
	private static final DateTimeFormatter dateFormat = ISODateTimeFormat.dateTimeParser().withZoneUTC();
	private IParser<T> itemsParser;
	private ILogger logger = NullLogger.instance;
}
