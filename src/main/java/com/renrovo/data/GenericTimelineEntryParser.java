/*
 * Turns one JSON text into a GenericTimelineEntry. Id, TimeCode, Type and RefBody are read by
 * hand, and Body is decoded with Gson into the class registered for the entry's type. created
 * builds the Gson instance and the empty type-to-class map, so it must run before addTypeClass or
 * parse. Registrations then decide which bodies get decoded. Malformed JSON yields the Invalid
 * sentinel, while missing or unusable key fields yield Empty.
 */
package com.renrovo.data;

import com.renrovo.commons.common.DateTimeSerializer;
import com.renrovo.commons.common.IProductLogger;
import com.renrovo.commons.common.LoggingLevel;
import com.renrovo.commons.common.PeriodSerializer;
import com.renrovo.commons.ioc.IInjector;
import com.renrovo.core.interfaces.IParametericPushCollectionParser;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import java.util.HashMap;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.Period;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;
import org.joda.time.format.PeriodFormatterBuilder;

/**
 * 
 * Fa il parse di un generico timeline entry,
 *
 */
public class GenericTimelineEntryParser implements IParametericPushCollectionParser {

	/**
	 * pbp
	 */
	public static final String type_playbyplay = "pbp";
	/**
	 * chp
	 */
	public static final String type_chapter = "chp";
	/**
	 * com
	 */
	public static final String type_com = "com";
	/**
	 * src
	 */
	public static final String type_score = "src";
	/**
	 * srm
	 */
	public static final String type_score_match = "srm";
	/**
	 * phs
	 */
	public static final String type_phase = "phs";
	/**
	 * Parses TimeCode strings as ISO-8601 and fixes the result to UTC.
	 */
	private static DateTimeFormatter dateFormat = ISODateTimeFormat.dateTimeParser().withZoneUTC();
	
	private static DateTimeSerializer dateSerializer = new DateTimeSerializer(ISODateTimeFormat.dateTimeParser().withZoneUTC());
	
	/**
	 * Reads periods as hours:minutes:seconds with an optional fraction, e.g. "1:02:03.5" gives 1 h
	 * 2 min 3.5 s.
	 */
	private static PeriodSerializer periodSerializer = new PeriodSerializer(new PeriodFormatterBuilder().appendHours().appendLiteral(":").appendMinutes().appendLiteral(":").appendSecondsWithOptionalMillis().toFormatter());		
	
	@IInjector.Inject
	private IProductLogger logger;
	
	private Gson gson;
	/**
	 * Maps a lowercase entry type to the class its Body is decoded into; a type with no mapping
	 * keeps a null Body.
	 */
	private Map<String, Class> dictionaryTypeClass;
	
	@IInjector.InjectCompleted
	protected void created() {
		this.gson = new GsonBuilder().registerTypeAdapter(DateTime.class, dateSerializer).registerTypeAdapter(Period.class, periodSerializer).create();		
		this.dictionaryTypeClass = new HashMap<String, Class>(); 
	}
	
	@Override
	public Class<GenericTimelineEntry> getContentClass() {
		return GenericTimelineEntry.class;
	}

	public GenericTimelineEntry parse(String content) {
		logger.deliverLog(LoggingLevel.DEBUG, "Parse content for GenericTimelineEntry", "info", "Generic timeline entry parser");
		
		GenericTimelineEntry vOut = new GenericTimelineEntry();
		try {
			JsonParser parser = new JsonParser();
			JsonElement vElement = parser.parse(content);
			if (vElement.isJsonNull())
				return GenericTimelineEntry.Empty;
			JsonObject vObject = vElement.getAsJsonObject();
			// A missing, JSON null or empty Id becomes null, which turns the whole result into
			// Empty after the try block.
			vOut.Id = (vObject.get("Id") == null || vObject.get("Id").isJsonNull() || vObject.get("Id").getAsString().equals("") ? null : vObject.get("Id").getAsString());
			// An unparseable TimeCode gives Empty rather than Invalid; a missing one becomes null
			// and is rejected after the try block.
			try {
				vOut.TimeCode = (vObject.get("TimeCode") == null || vObject.get("TimeCode").isJsonNull() || vObject.get("TimeCode").getAsString().equals("") ? null : DateTime.parse(vObject.get("TimeCode").getAsString(), dateFormat));
			} catch (IllegalArgumentException e) {
				return GenericTimelineEntry.Empty;
			}
			// Type is lowercased so "PBP" and "pbp" select the same registered class; a missing
			// Type returns Empty just below.
			vOut.Type = (vObject.get("Type") == null || vObject.get("Type").isJsonNull() ? null : vObject.get("Type").getAsString().toLowerCase());
			vOut.RefBody = (vObject.get("RefBody") == null || vObject.get("RefBody").isJsonNull() ? "" : vObject.get("RefBody").getAsString());
			if(vOut.Type == null) {
				logger.deliverLog(LoggingLevel.DEBUG, "Parse successful, but empty entry received", "warning", "Generic timeline entry parser");
				return GenericTimelineEntry.Empty;
			}
			else {	
			
				// Only registered types decode a body. A registered type with no Body key returns
				// Empty, and a Body that does not fit the class throws JsonSyntaxException, which
				// is caught below as Invalid.
				if(dictionaryTypeClass.containsKey(vOut.Type)) {
					String vBody = null;
					if(vObject.get("Body") != null)
						vBody = vObject.get("Body").toString();
					if(vBody == null)
						return GenericTimelineEntry.Empty;
					vOut.Body = this.gson.fromJson(vBody, dictionaryTypeClass.get(vOut.Type));
				}
			}
		} catch (JsonSyntaxException e) {
			logger.deliverLog(LoggingLevel.DEBUG, "Parse failed with error " + e, "warning", "Generic timeline entry parser");
			return GenericTimelineEntry.Invalid;
		} 
		// Reached for registered and unregistered types alike, so an unregistered type with Id and
		// TimeCode comes back with a null Body.
		if (vOut.Id == null || vOut.TimeCode == null) {
			logger.deliverLog(LoggingLevel.DEBUG, "Parse successful, but empty entry received", "warning", "Generic timeline entry parser");
			vOut = GenericTimelineEntry.Empty;
		}
		return vOut;
	}
	

	/**
	 * Keys must be lowercase to match the lowercased Type; a second call with the same key
	 * replaces the class.
	 */
	public void addTypeClass(String type, Class classType) {
		this.dictionaryTypeClass.put(type,classType);
	}
}
