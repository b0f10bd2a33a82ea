/*
 * Turns JSON text into a Match with Gson and logs the content and the outcome. It returns
 * Match.empty when the text is malformed or deserializes to null; without a logger, output goes to
 * NullLogger.instance.
 */
package com.renrovo.sport;

import com.renrovo.commons.common.ILogger;
import com.renrovo.commons.common.IParser;
import com.renrovo.commons.common.NullLogger;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

public class MatchParser implements IParser<Match> 
{
	private ILogger logger = NullLogger.instance;
	private Gson gson  = new Gson();
	public MatchParser() { }

	public MatchParser(ILogger logger)  
	{
		this.logger = logger.getLogger(this);
	}

	@Override
	public Match parse(String content)  
	{
		logger.debug("Parse match content = " + content);
		Match match = Match.empty;
		try  
		{
			match = gson.fromJson(content, Match.class);
			// Gson yields null for null or empty input, which also maps to Match.empty.
			if (match == null)
				match = Match.empty;
		}  
		catch (JsonSyntaxException exc)  
		{
			logger.warning("Parse match failed with error " + exc);
			return Match.empty ;
		}
		logger.debug("Parse match successful");
		return match;
	}

}
