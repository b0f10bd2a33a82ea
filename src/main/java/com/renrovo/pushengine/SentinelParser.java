/*
 * Maps sentinel JSON onto Sentinel with Gson, falling back to the shared Sentinel.Invalid when
 * content has a syntax error or maps to null.
 */
package com.renrovo.pushengine;

import com.renrovo.common.ILogger;
import com.renrovo.common.IParser;
import com.renrovo.common.NullLogger;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

/**
 * Parser for Sentinel objects
 *
 */
public class SentinelParser implements IParser<Sentinel> {

	private ILogger logger = NullLogger.instance;
	
	private Gson gson;
	
	/**
	 * Constructor
	 */
	public SentinelParser() {
		this.gson = new Gson();		
	}
	
	/**
	 * Constructor used to pass a logger
	 * @param logger
	 */
	public SentinelParser(ILogger logger) {
		this();
		
		this.logger = logger.getLogger(this);
	}
	
	@Override
	public Sentinel parse(String content) {
		this.logger.verbose("Parsing content for Sentinel");
		Sentinel result = null;
		
		try
		{
			// Gson fills fields p, g and s by name; keys absent from the JSON keep the no-arg
			// constructor's defaults.
			result = this.gson.fromJson(content, Sentinel.class);
		}
		catch (JsonSyntaxException e)
		{
			this.logger.warning("Parse failed with error " + e);
		}		
						
		if (result == null)
		{
			this.logger.error("parse failed, invalid content");
			// Invalid is active with progressive 0, so isActive stays true after a failed parse.
			result = Sentinel.Invalid;
		} else {
			this.logger.verbose("Parse successful");
		}
		
		return result;
	}
}
