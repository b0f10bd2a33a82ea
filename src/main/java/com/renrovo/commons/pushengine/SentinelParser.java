/*
 * Reads a Sentinel from JSON with Gson and does not return null: malformed JSON is logged as a
 * warning, and both that case and content that yields no object, such as empty input, return the
 * shared Sentinel.Invalid.
 */
package com.renrovo.commons.pushengine;

import com.renrovo.commons.common.ILogger;
import com.renrovo.commons.common.IParser;
import com.renrovo.commons.common.NullLogger;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

public class SentinelParser implements IParser<Sentinel> {

	public SentinelParser()
	{
		gson = new Gson();
	}
	
	public SentinelParser(ILogger logger)
	{
		this();
		this.logger = logger.getLogger(this);
	}
	
	public Sentinel parse(String content) {
		logger.verbose("Parsing content for Sentinel");
		Sentinel result = null;
		try
		{
			// Fields absent from the JSON keep the no-argument constructor's defaults: -1, empty
			// identifier and active.
			result = gson.fromJson(content, Sentinel.class);
			
		}
		catch(JsonSyntaxException jse)
		{
			logger.warning("Parse failed with error "+jse);
		}
		if(result == null)
		{
			logger.error("parse failed, invalid content");
			result = Sentinel.Invalid;
		}
		else
		{
			logger.verbose("Parse successful");
		}
		return result;
	}
	
	private Gson gson;
	private ILogger logger = NullLogger.instance;
}
