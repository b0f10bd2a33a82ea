/*
 * Turns a JSON array of event objects into a Fragment, handing each embedded item to a per-type
 * item parser. Any exception while parsing yields an empty Fragment, logged as a warning, so
 * callers see malformed content and an empty array the same way.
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
 * Parser for Fragment type.
 * @param <T> The type of the items under pull
 */
public class FragmentParser<T> implements IParser<Fragment<T>> {
	
	/**
	 * Shared ISO-8601 parser whose results are expressed in UTC.
	 */
	private static final DateTimeFormatter dateFormat = ISODateTimeFormat.dateTimeParser().withZoneUTC();
	
	private ILogger logger = NullLogger.instance;
	
	private IParser<T> itemsParser;
	
	public FragmentParser(IParser<T> itemsParser) {
		
		this.itemsParser = itemsParser;
	}
	
	public FragmentParser(IParser<T> itemsParser, ILogger logger) {
		
		this(itemsParser);
		
		this.logger = logger.getLogger(this);
	}
	
	@Override
	public Fragment<T> parse(String content) {
		Fragment<T> result;
		try {
			this.logger.verbose("Parsing content for fragment");
			
			JsonParser parser = new JsonParser();
			JsonArray fragments = parser.parse(content).getAsJsonArray();
			
			result = new Fragment<T>();
			
			// Every element needs keys e, s, k, t, i and o: a missing key makes get return null
			// and isJsonNull throw, which discards the whole fragment. JSON nulls become -1, empty
			// string, epoch DateTime(0) or a null item; i and o are re-serialized with toString
			// and passed to itemsParser as text.
			for (JsonElement fragment : fragments) {
				JsonObject item = fragment.getAsJsonObject();
				result.getEvents().add(result.new Event(item.get("e").isJsonNull() ? -1 : item.get("e").getAsInt(),
										    			item.get("s").isJsonNull() ? "" : item.get("s").getAsString(),
										    			item.get("k").isJsonNull() ? "" : item.get("k").getAsString(),
										    			item.get("t").isJsonNull() ? new DateTime(0) : DateTime.parse(item.get("t").getAsString(), dateFormat),
										    			item.get("i").isJsonNull() ? null : this.itemsParser.parse(item.get("i").toString()),
										    			item.get("o").isJsonNull() ? null : this.itemsParser.parse(item.get("o").toString()))
									);
			}
			
			this.logger.verbose("Parse successful");
		} catch (Exception e) {
			this.logger.warning("Parse failed with error " + e);
			result = new Fragment<T>();
		}
		return result;
	}
}
