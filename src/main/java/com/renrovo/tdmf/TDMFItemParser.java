/*
 * Deserializes an Item from JSON with Gson. Gson is configured with a DateTime adapter and a Map
 * adapter that routes every Map field through parseExtensions. parseExtensions hands each
 * extension entry to the parser the extension provider registers for that key, so nested content
 * arrives already typed. parse never throws: any failure is logged and yields Item.empty, and
 * callers should check for that value.
 */
package com.renrovo.tdmf;

import com.renrovo.commons.common.DateTimeSerializer;
import com.renrovo.commons.common.ILogger;
import com.renrovo.commons.common.IParser;
import com.renrovo.commons.common.NullLogger;
import com.renrovo.commons.common.SelfParser;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.JsonReader;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.format.ISODateTimeFormat;

public class TDMFItemParser implements IParser<Item>{

	private ITDMFExtensionProvider provider;
	/**
	 * Shared by all instances. It reads ISO-8601 date-times and interprets them in UTC.
	 */
	private static DateTimeSerializer dateSerializer = new DateTimeSerializer(ISODateTimeFormat.dateTimeParser().withZoneUTC());
	private Gson gson;
	private ILogger logger = NullLogger.instance; 
	/**
	 * Reassigned on every parse call, so this field and the reader only hold the streams of the
	 * most recent call.
	 */
	private InputStream is;
	private JsonReader reader;
	
	public TDMFItemParser(ITDMFExtensionProvider provider) {

		this(provider, NullLogger.instance);
		
	}
	
	public TDMFItemParser(ITDMFExtensionProvider provider, ILogger logger) {

		this.provider = provider;
		this.logger = logger.getLogger(this);
		
		// Built once per parser. The Map adapter calls back into this instance's parseExtensions,
		// so it uses this instance's provider and logger.
		gson = new GsonBuilder()
				.registerTypeAdapter(DateTime.class, dateSerializer)
		
				.registerTypeAdapter(Map.class, new JsonDeserializer<Map<String, Object>>() {
					
					@Override
					public Map<String, Object> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
							throws JsonParseException {
												
						return parseExtensions(json);
					
					}
				}).create();
	}

	@Override
	public Item parse(String content) {
		
		logger.debug("TDMFItemParser Parse content for TDMF Item");
		
		Item result = Item.empty;
			
		
		try {	
			
			is = new ByteArrayInputStream(content.getBytes());
			reader = new JsonReader(new InputStreamReader(is, "UTF-8"));
			// Lenient mode lets Gson accept relaxed JSON, such as unquoted names or single-quoted
			// strings.
			reader.setLenient(true);
			
			result = new Item();
			
			result = gson.fromJson(reader, Item.class);
			
			reader.close();
			is.close();
			

		} catch (JsonSyntaxException e) {
			logger.warning("TDMFItemParser Parse failed with error " + e);
			result = Item.empty;
		} catch (UnsupportedEncodingException e) {
			logger.warning("TDMFItemParser Parse failed with error " + e);
			result = Item.empty;
		} catch (IOException e) {
			logger.warning("TDMFItemParser Parse failed with error " + e);
			result = Item.empty;
		} catch (Exception e) {
			logger.warning("TDMFItemParser Parse failed with error " + e);
			result = Item.empty;
		}
		
		
		// This branch covers both a null from Gson and the Item.empty fallback from any catch
		// block; a null result is still returned as null.
		if (result == null || result == Item.empty) {
			logger.warning("TDMFItemParser Parse successful, but empty item received");
		} else {
			logger.debug("TDMFItemParser Parse successful");
		}
		
		return result;

	}

	/**
	 * A JSON null yields a null map. Otherwise each key is looked up in the provider, and a key
	 * with no parser falls back to SelfParser, which returns the raw data. For example, an entry
	 * "weather": {...} is re-serialized to the text of that object and passed to the parser found
	 * for "weather". A primitive value such as a number makes getAsJsonObject throw, which ends
	 * the whole parse in the catch-all and yields Item.empty.
	 */
	private Map<String, Object> parseExtensions(JsonElement json) {
		Map<String, Object> result;

		if (json.isJsonNull()) {
			result = null;
		} else {
			JsonObject object = json.getAsJsonObject();
			result = new HashMap<String, Object>();

			for (Map.Entry<String, JsonElement> element : object.entrySet()) {

				String key = element.getKey();
				JsonElement value = element.getValue();
				IParser<?> parser = provider.find(key);

				if (parser == null) {
					logger.warning ("TDMFItemParser No parser found for key " + key + " returning raw data instead.");
					parser = SelfParser.instance;
				}

				if (value.isJsonNull()) {
					// Keeps the key with a null value instead of dropping it.
					result.put(key, null);
				} else if (value.isJsonArray()) {
					logger.debug ("TDMFItemParser Parsing key " + key + " for array of objects." );
					result.put(key, parser.parse(value.getAsJsonArray().toString()));
				} else {
					logger.debug ("TDMFItemParser Parsing key " + key + " for object." );
					result.put(key, parser.parse(value.getAsJsonObject().toString()));
				}
				
			}

		}
		
		return result;
	}

	/**
	 * Replaces the logger for later parse calls, including the log lines written by
	 * parseExtensions.
	 */
	public void setLogger(ILogger logger) {
		
		this.logger = logger.getLogger(this);
	}

}
