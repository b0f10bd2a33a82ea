/*
 * Turns JSON text into OverlayData with Gson, reading DateTime fields through an ISO parser fixed
 * to UTC. Malformed JSON is logged and yields OverlayData.Invalid. A null result, or one with a
 * null or empty Id, is logged as a warning and yields OverlayData.Empty. The Gson instance exists
 * only after the injector calls created(), so parse must not run before that.
 */
package com.renrovo.overlays.parsers;

import com.renrovo.commons.common.DateTimeSerializer;
import com.renrovo.commons.common.ILogger;
import com.renrovo.commons.common.NullLogger;
import com.renrovo.commons.ioc.IInjector;
import com.renrovo.core.interfaces.IPushCollectionParser;
import com.renrovo.overlays.data.OverlayData;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import org.joda.time.DateTime;
import org.joda.time.format.ISODateTimeFormat;

public class OverlayDataParser implements IPushCollectionParser {

	@IInjector.Inject
	private ILogger logger = NullLogger.instance;
	
	/**
	 * Static, so every parser instance shares one serializer.
	 */
	private static DateTimeSerializer dateSerializer = new DateTimeSerializer(ISODateTimeFormat.dateTimeParser().withZoneUTC());
	private Gson gson;
	
	@IInjector.InjectCompleted
	protected void created(){
		// Registers the serializer so that DateTime fields use the ISO UTC parser instead of
		// Gson's reflective handling.
		gson = new GsonBuilder().registerTypeAdapter(DateTime.class, dateSerializer).create();
	}	
	
	@Override
	public Class<OverlayData> getContentClass(){
		return OverlayData.class;
	}
	@Override
	public OverlayData parse(String content){
		OverlayData data = OverlayData.Empty;
		OverlayData result;
		
		try {
			result = gson.fromJson(content, OverlayData.class);
		}catch (JsonSyntaxException ex){
			logger.error("Parse failed with exception: " + ex);
			result = OverlayData.Invalid;
			return result;
		}
		
		// Gson returns null for empty input, so blank content ends here as Empty rather than
		// Invalid.
		if (result == null || result.Id == null || result.Id.equals("")){
			logger.warning("Parse successful, but empty entry received");
			result = OverlayData.Empty;
		}
		
		return result;
	}
}
