/*
 * Deserializes JSON text into a MedalCount with Gson and logs the outcome. Malformed JSON and
 * input that yields null both return the shared MedalCount.empty, so callers get a non-null
 * result.
 */
package com.renrovo.sport;

import com.renrovo.commons.common.ILogger;
import com.renrovo.commons.common.IParser;
import com.renrovo.commons.common.NullLogger;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

public class MedalCountParser implements IParser<MedalCount>  
{
	private ILogger logger = NullLogger.instance;
	private Gson gson = new Gson();
	public MedalCountParser() { }

	public MedalCountParser(ILogger logger)  
	{
		// Replaces the NullLogger default with a logger obtained for this parser.
		this.logger = logger.getLogger(this);
	}

	@Override
	public MedalCount parse(String content)  
	{
		logger.debug("Parse medalCount content");
		MedalCount empty = MedalCount.empty;

		com.renrovo.sport.MedalCount medalCount = null;
		try  
		{
			medalCount = gson.fromJson(content, MedalCount.class);
		}  
		catch (JsonSyntaxException exc)  
		{
			logger.warning("Parse MedalCount failed with error " + exc);
			return MedalCount.empty;
		}
		logger.debug("Parse MedalCount successful");
		// Gson returns null for empty input, which falls back to the empty instance.
		return medalCount != null ? medalCount : empty;
	}

}
