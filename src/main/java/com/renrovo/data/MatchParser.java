package com.renrovo.data;

import com.renrovo.commons.common.ILogger;
import com.renrovo.commons.common.IParser;
import com.renrovo.commons.common.NullLogger;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

/**
 * 
 * Oggetto fa il parse di un basic match usato quando dobbiamo fare un loading di tipo tattiche, scorecard, ...
 *
 */
public class MatchParser implements IParser<Match> {

	private ILogger logger = NullLogger.instance;	
	private Gson gson = new Gson();
	
	public MatchParser() {
		
	}
	
	public MatchParser(ILogger logger) {
		// Keeps the logger that getLogger returns for this parser, not the one passed in.
		this.logger = logger.getLogger(this);
	}
	
	/**
	 * Never returns null. Empty content, which makes Gson return null, and malformed JSON both
	 * give Match.empty.
	 */
	public Match parse(String content) {
		logger.debug("Parse match content");
		
		Match vOut = Match.empty;
		try {
			vOut = this.gson.fromJson(content, Match.class);
			if (vOut == null)
				vOut = Match.empty;
		} catch (JsonSyntaxException e) {
			logger.warning("Parse failed with error " + e);
			return Match.empty;
		}
		logger.debug("Parse successful");
		return vOut;
	}	

}
