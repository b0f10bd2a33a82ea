/*
 * Decodes one JSON text into a ScoreEntry with Gson. The DateTime and Period adapters come from
 * created, which must run before parse. Syntax errors give Invalid, a missing object or a blank Id
 * gives Empty, and anything else is returned as decoded.
 */
package com.renrovo.data;

import com.renrovo.commons.common.DateTimeSerializer;
import com.renrovo.commons.common.ILogger;
import com.renrovo.commons.common.NullLogger;
import com.renrovo.commons.common.PeriodSerializer;
import com.renrovo.commons.ioc.IInjector;
import com.renrovo.core.interfaces.IPushCollectionParser;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import org.joda.time.DateTime;
import org.joda.time.Period;
import org.joda.time.format.ISODateTimeFormat;
import org.joda.time.format.PeriodFormatterBuilder;

/**
 * 
 * Fa il parse del score entry e ritorna un ScoreEntry
 *
 */
public class ScoreEntryParser implements IPushCollectionParser {

	private static DateTimeSerializer dateSerializer = new DateTimeSerializer(ISODateTimeFormat.dateTimeParser().withZoneUTC());
	private static PeriodSerializer periodSerializer = new PeriodSerializer(new PeriodFormatterBuilder().appendHours().appendLiteral(":").appendMinutes().appendLiteral(":").appendSecondsWithOptionalMillis().toFormatter());		
	
	/**
	 * Until a logger is injected, this default discards all messages.
	 */
	@IInjector.Inject
	private ILogger logger = NullLogger.instance;
	private Gson gson;
	
	@IInjector.InjectCompleted
	protected void created() {
		this.gson = new GsonBuilder().registerTypeAdapter(DateTime.class, dateSerializer).registerTypeAdapter(Period.class, periodSerializer).create();
	}
		
	public Class<ScoreEntry> getContentClass() {
		return ScoreEntry.class;
	}

	public ScoreEntry parse(String content) {
		logger.debug("Parse content for ScoreEntry");

		ScoreEntry vOut = ScoreEntry.Empty;
		try {
			vOut = this.gson.fromJson(content, ScoreEntry.class);
		} catch (JsonSyntaxException e) {
			logger.warning("Parse failed with error " + e);
			return ScoreEntry.Invalid;
		}
		// Empty input makes Gson return null, and an object lacking Id keeps the default empty
		// string. An explicit JSON null Id also ends here as Empty.
		if (vOut == null || vOut.Id == null || vOut.Id .equals("")) {
			logger.warning("Parse successful, but empty entry received");
			vOut = ScoreEntry.Empty;
		}
		else
			logger.debug("Parse successful");
		return vOut;
	}	
	
}
