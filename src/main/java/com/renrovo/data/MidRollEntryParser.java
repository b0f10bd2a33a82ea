/*
 * Decodes one JSON text into a MidRollEntry with Gson. The DateTime and Period adapters are
 * registered in created, so that step must run before parse. Syntax errors give Invalid, and a
 * missing object or a blank Id gives Empty.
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
 * Fa il parse di un midroll e ritorna un MidRollEntry
 *
 */
public class MidRollEntryParser implements IPushCollectionParser {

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
		
	public Class<MidRollEntry> getContentClass() {
		return MidRollEntry.class;
	}

	public MidRollEntry parse(String content) {
		logger.debug("Parse content for TimelineEntry");

		MidRollEntry vOut = MidRollEntry.Empty;
		try {
			vOut = this.gson.fromJson(content, MidRollEntry.class);
		} catch (JsonSyntaxException e) {
			logger.warning("Parse failed with error " + e);
			return MidRollEntry.Invalid;
		}
		// Gson returns null for empty input, and an object without Id keeps the field's default
		// empty string. An explicit JSON null sets Id to null. All three cases end as Empty.
		if (vOut == null || vOut.Id == null || vOut.Id .equals("")) {
			logger.warning("Parse successful, but empty entry received");
			vOut = MidRollEntry.Empty;
		}
		return vOut;
	}	
	
}
