/*
 * Parses JSON text into a message with Gson. DateTime values are read as ISO dates in UTC. A
 * deserializer registered for the Map type builds maps from JSON objects, passing each entry to
 * the parser that the extension provider returns for its key. Any result without an ID is replaced
 * by TDMFMessage.empty.
 */
package com.renrovo.commons.tdmf;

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

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.format.ISODateTimeFormat;

public class TDMFMessageParser implements IParser<TDMFMessage> {
	
	/**
	 * Shared by all parser instances. Dates without an offset are read as UTC.
	 */
	private static DateTimeSerializer dateSerializer = new DateTimeSerializer(ISODateTimeFormat.dateTimeParser().withZoneUTC());

	private Gson gson;

	private ILogger logger = NullLogger.instance;

	private ITDMFExtensionProvider provider;

	public TDMFMessageParser(ITDMFExtensionProvider provider) {
		this.provider = provider;
		
		// The Map adapter is registered for the raw Map type and routes its JSON through
		// parseExtensions, which uses this instance's provider and logger.
		gson = new GsonBuilder()
				.registerTypeAdapter(DateTime.class, dateSerializer)
				.registerTypeAdapter(Map.class, new JsonDeserializer<Map<String, Object>>() {

					@Override
					public Map<String, Object> deserialize (JsonElement json, Type typeOfT, JsonDeserializationContext context)
							throws JsonParseException {
						return parseExtensions(json);
					}
				}).create();
	}

	@Override
	public TDMFMessage parse (String content) {
		logger.debug("Parse content for TDMFMessage");
		TDMFMessage result = TDMFMessage.empty;
		try {
			// Only JsonSyntaxException is caught below; other exceptions thrown during
			// deserialization reach the caller.
			result = gson.fromJson(content, TDMFMessage.class);
		} catch (JsonSyntaxException e) {
			logger.warning("Parse failed with error " + e);
			return TDMFMessage.empty;
		}

		// A null result or a missing or empty ID is treated as no message, so callers can compare
		// against TDMFMessage.empty.
		if (result == null || result.ID == null || result.ID.equals("")) {
			logger.warning("Parse successful, but empty entry received");
			result = TDMFMessage.empty;
		} else
			logger.debug("Parse successful");

		return result;
	}

	/**
	 * Returns null for JSON null. Otherwise it returns a new map with one entry per JSON key, each
	 * value parsed by the key's registered parser or by SelfParser when find returns null.
	 */
	private Map<String, Object> parseExtensions (JsonElement json) {
		Map<String, Object> result = null;

		// The JSON must be null or an object; any other element makes getAsJsonObject throw
		// IllegalStateException.
		if (json.isJsonNull())
			return result;

		JsonObject obj = json.getAsJsonObject();
		result = new HashMap<String, Object>();
		for (Map.Entry<String, JsonElement> element : obj.entrySet()) {
			String key = element.getKey();
			JsonElement value = element.getValue();
			
			IParser<?> parser = provider.find(key);
			if (parser == null) {
				logger.warning("No parser found for key " + key + 
						" returning raw data instead.");
				parser = SelfParser.instance;
			}
			
			// A JSON null is kept as a key mapped to null, not omitted.
			if (value.isJsonNull()) {
				result.put(key, null);
			} else if (value.isJsonArray()) {
				logger.debug("Parsing key " + key + " for array of objects.");
				// The array is serialized back to JSON text, and that text is given to the parser.
				result.put(key, parser.parse(value.getAsJsonArray().toString()));
			} else {
				logger.debug("Parsing key " + key + " for object.");
				// Only objects are accepted here; a string or number value makes getAsJsonObject
				// throw IllegalStateException.
				result.put(key, parser.parse(value.getAsJsonObject().toString()));
			}
		}
		return result;
	}

	public void setLogger (ILogger logger) {
		this.logger = logger.getLogger(this);
	}
}
