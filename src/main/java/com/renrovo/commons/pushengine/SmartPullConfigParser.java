/*
 * Parses a JSON array and returns the configuration of its first element named SmartPull, read by
 * Gson from that element's configuration object. Keys in paths and timeouts are lowercased, and
 * missing maps are replaced by empty ones, so lookups can use lowercase keys without null checks.
 * Any failure, such as an absent field or a document that is not an array, logs an error and
 * returns SmartPullConfig.Invalid.
 */
package com.renrovo.commons.pushengine;

import com.renrovo.commons.common.ILogger;
import com.renrovo.commons.common.IParser;
import com.renrovo.commons.common.NullLogger;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class SmartPullConfigParser implements IParser<SmartPullConfig> {

	private ILogger logger = NullLogger.instance;

	public SmartPullConfigParser() { }
	
	public SmartPullConfigParser(ILogger logger) {
		this();
		// The logger passed in supplies a logger bound to this parser, replacing the no-op
		// default.
		this.logger = logger.getLogger(this);
	}

	@Override
	public SmartPullConfig parse(String content) {

		logger.debug("Parsing content for SmartPullConfig");

		try {

			JsonParser parser = new JsonParser();
			JsonArray collection = parser.parse(content).getAsJsonArray();
			for (JsonElement fragment: collection) {
				
				JsonObject item = fragment.getAsJsonObject();
				// An element without a name field throws here, so the whole parse returns Invalid
				// instead of moving on to the next element.
				if (item.get("name").getAsString().equals("SmartPull")) {
					
					SmartPullConfig config = new Gson().fromJson(item.get("configuration"), SmartPullConfig.class);
					Map<String, String> pathResult = new HashMap<String, String>();
					Map<String, Long> timeoutsResult = new HashMap<String, Long>();

					if(config.paths != null) {
						for (Iterator<Map.Entry<String, String>> it = config.paths.entrySet().iterator(); it.hasNext(); ) {

							Map.Entry<String, String> pairs = it.next();
							// Keys that differ only in case collapse into one entry, and the one
							// iterated later wins.
							pathResult.put(pairs.getKey().toLowerCase(), pairs.getValue());
						}
						config.paths = pathResult;
					}
					else
					{
						config.paths = new HashMap<String, String>();
					}

					if(config.timeouts != null) {
						for (Iterator<Map.Entry<String, Long>> it = config.timeouts.entrySet().iterator(); it.hasNext(); ) {

							Map.Entry<String, Long> pairs = it.next();
							timeoutsResult.put(pairs.getKey().toLowerCase(), pairs.getValue());
						}
						config.timeouts = timeoutsResult;
					}
					else
					{
						config.timeouts = new HashMap<String, Long>();
					}

					return config;
				}
			}
			
			logger.error("Parse failed, no 'SmartPull' item found in array");
			return SmartPullConfig.Invalid;
		}
		catch (Exception e) {

			logger.error("Parse failed with error " + e);
			return SmartPullConfig.Invalid;
		}
	}
}
