/*
 * Turns a JSON array of named entries into a SmartPullConfig by mapping, with Gson, the
 * configuration object of the first entry whose name is SmartPull.
 */
package com.renrovo.pushengine;

import com.renrovo.common.ILogger;
import com.renrovo.common.IParser;
import com.renrovo.common.NullLogger;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class SmartPullConfigParser implements IParser<SmartPullConfig> {
	private ILogger logger = NullLogger.instance;
	
	public SmartPullConfigParser() {
	}
	
	public SmartPullConfigParser(ILogger logger) {
		this();
		this.logger = logger.getLogger(this);
	}
	
	public SmartPullConfig parse(String content) {
		logger.debug("Parsing content for SmartPullConfig");
		
		try {
			JsonParser parser = new JsonParser();
			JsonArray collection = parser.parse(content).getAsJsonArray();
		
			for(JsonElement fragment: collection) {
				JsonObject item = fragment.getAsJsonObject();
			
				if(item.get("name").getAsString().equals("SmartPull")) {
					Gson gson = new Gson();
				
					SmartPullConfig config = gson.fromJson(item.get("configuration"), SmartPullConfig.class);
					return config;
				}
			}
		
			logger.verbose("Parse successful");
			// Reached only when no entry matches; a fresh default config is returned, not the
			// shared Invalid.
			return new SmartPullConfig();
		}
		catch(Exception e) {
			logger.warning("Parse failed with error " + e);
			return new SmartPullConfig();
		}
	}
}
