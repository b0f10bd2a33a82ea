/*
 * Turns a JSON object holding a progressive number p and an item array c into a Full, handing each
 * item payload to a per-type item parser. On any exception it logs a warning and returns an empty
 * Full with progressive -1.
 */
package com.renrovo.pushengine;

import com.renrovo.common.ILogger;
import com.renrovo.common.IParser;
import com.renrovo.common.NullLogger;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;

/**
 * Parser for Full module
 *
 * @param <T> The type of the expected results returned by the parser
 */
public class FullParser<T> implements IParser<Full<T>> {
	
	private static DateTimeFormatter dateFormat = ISODateTimeFormat.dateTimeParser().withZoneUTC();	
	
	private ILogger logger = NullLogger.instance;
	
	private IParser<T> itemsParser;

	public FullParser(IParser<T> itemsParser) {
		
		this.itemsParser = itemsParser;
	}
	
	public FullParser(IParser<T> itemsParser, ILogger logger) {
		
		this(itemsParser);
		
		this.logger = logger.getLogger(this);
	}	
	
	@Override
	public Full<T> parse(String content) {
		Full<T> result;
		try {
			this.logger.verbose("Parsing content for Full");
			
			JsonParser parser = new JsonParser();
			JsonObject object = parser.parse(content).getAsJsonObject();
			
			// Only p tolerates a missing key as well as JSON null; either case yields -1.
			result = new Full<T>(object.get("p") == null || object.get("p").isJsonNull() ? -1 : object.get("p").getAsLong());
			
			// A missing c makes get return null and throw, which the catch below handles. Each
			// element needs keys s, k, t and i; JSON nulls become empty string, epoch DateTime(0)
			// or a null item, and i is re-serialized with toString for itemsParser.
			JsonArray collection = object.get("c").getAsJsonArray();
			
			for (JsonElement fragment : collection) {
				JsonObject item = fragment.getAsJsonObject();	
				result.getItems().add(result.new Item(item.get("s").isJsonNull() ? "" : item.get("s").getAsString(),
							    					  item.get("k").isJsonNull() ? "" : item.get("k").getAsString(),
							    					  item.get("t").isJsonNull() ? new DateTime(0) : DateTime.parse(item.get("t").getAsString(), dateFormat),
							    					  item.get("i").isJsonNull() ? null : this.itemsParser.parse(fragment.getAsJsonObject().get("i").toString())));
			}
			
			this.logger.verbose("Parse successful");
		} catch (Exception e) {
			this.logger.warning("Parse failed with error " + e);
			result = new Full<T>(-1);
		}
		return result;		
	}
}
