/*
 * Parses a JSON object into a Full: key p gives the progressive and key c holds the item array,
 * each item with s source, k key, t ISO timestamp and i payload, the payload going to the supplied
 * item parser. Missing or null s, k and t fall back to empty text or the epoch, and a missing p
 * gives -1. Any exception is logged as a warning and yields an empty Full with progressive -1.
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

public class FullParser<T> implements IParser<Full<T>> {

	public FullParser(IParser<T> itemsParser)
	{
		this.itemsParser = itemsParser;
	}
	
	public FullParser(IParser<T> itemsParser, ILogger logger)
	{
		this(itemsParser);
		this.logger = logger.getLogger(this);
	}

	public Full<T> parse(String content)
	{
		Full<T> result;

		try{
			logger.verbose("Parsing content for Full");
			final JsonParser parser = new JsonParser();
			final JsonObject object = parser.parse(content).getAsJsonObject();

			result = new Full<T>(
					object.get("p") == null || object.get("p").isJsonNull() ? -1 : object.get("p").getAsLong()
			);

			// Key c is required: when it is absent, get returns null and this call throws into the
			// catch.
			final JsonArray collection = object.get("c").getAsJsonArray();

			for (final JsonElement fragment : collection) {
				final JsonObject item = fragment.getAsJsonObject();
				result.getItems().add(result.new Item(
						item.get("s") == null || item.get("s").isJsonNull() ? "" : item.get("s").getAsString(),
						item.get("k") == null || item.get("k").isJsonNull() ? "" : item.get("k").getAsString(),
						item.get("t") == null || item.get("t").isJsonNull() ? new DateTime(0) : DateTime.parse(item.get("t").getAsString(), dateFormat),
						item.get("i") == null ? null : itemsParser.parse(fragment.getAsJsonObject().get("i").toString())
				));
			}
			logger.verbose("Parse successful");
		}
		catch (Exception e) {
			logger.warning("Parse failed with error "+e);
			result = new Full<T>(-1);
		}

		return result;
	}

	private static DateTimeFormatter dateFormat = ISODateTimeFormat.dateTimeParser().withZoneUTC();

	private IParser<T> itemsParser;
	private ILogger logger = NullLogger.instance;

}
