/*
 * Parses a TDMFMessage by streaming through the top-level JSON object with a JsonReader. ID,
 * Version, BuildDate and Sections are matched case-insensitively, and any other key is skipped.
 * Dates and each Section are read from the same reader by a Gson instance whose Map adapter
 * resolves extension entries through the provider. Any exception logs a warning and returns
 * TDMFMessage.empty, so a partly read message is never returned.
 */
package com.renrovo.tdmf;

import android.util.Log;

import com.renrovo.commons.common.DateTimeSerializer;
import com.renrovo.commons.common.ILogger;
import com.renrovo.commons.common.IParser;
import com.renrovo.commons.common.NullLogger;
import com.renrovo.commons.common.SelfParser;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.stream.JsonReader;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.format.ISODateTimeFormat;

public class TDMFMessageParser implements IParser<TDMFMessage> {

    private ITDMFExtensionProvider provider;

    private static DateTimeSerializer dateSerializer = new DateTimeSerializer(ISODateTimeFormat.dateTimeParser().withZoneUTC());
    
    private Gson gson;
    private ILogger logger = NullLogger.instance; 

    /**
     * Fixed at false. When it is true, parse logs the thread name and the full content before
     * parsing.
     */
    private boolean debug = false;
    
    private InputStream is;
	private JsonReader reader;
    
	/**
	 * Reset at the start of every parse; it collects sections until they are copied into the
	 * result.
	 */
	private ArrayList<Section> sections;
	
	private static final String ID = "ID";
	private static final String VERSION = "Version";
	private static final String BUILDDATE = "BuildDate";
	private static final String SECTIONS = "Sections";
	
    public TDMFMessageParser(ITDMFExtensionProvider provider) {

    	this(provider, NullLogger.instance);

    }

    public TDMFMessageParser(ITDMFExtensionProvider provider, ILogger logger) {

        this.provider = provider;
        this.logger = logger.getLogger(this);

        gson = new GsonBuilder()
        .registerTypeAdapter(DateTime.class, dateSerializer)
       
        .registerTypeAdapter(Map.class, new JsonDeserializer<Map<String, Object>>() {

            @Override
            public Map<String, Object> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            	
                return parseExtensions(json);
            }
        })
        .create();
        
        
    }
    
    @Override
    public TDMFMessage parse(String content) {
        
        logger.debug("TDMFMessageParser Parse content for TDMFMessage");
        
        TDMFMessage result = TDMFMessage.empty;
        
        try {
        	
        	// start debugging code
        	if (debug) {
		        logger.debug("Thread: " + Thread.currentThread().getName());
		        // Logs the content in 1024-character chunks. For a 2500-character content, the
		        // chunks are 0 to 1024 and 1024 to 2048, then iStop 3072 exceeds the length, so
		        // the rest from 2048 is logged and the loop ends.
		        int iStart = 0;
		        while (true) {
			        int iStop = iStart + 1024;
			        if (iStop > content.length()) {
				        logger.debug("content: " + iStart + " - " + content.substring(iStart));
				        break;
			        }
			        else
			        	logger.debug("content: " + iStart + " - " + content.substring(iStart, iStart+1024));
			        iStart += 1024;
		        }
        	}
        		  
        	// end   debugging code

        	is = new ByteArrayInputStream(content.getBytes("UTF-8"));
        	// The bytes above are encoded as UTF-8, which matches the decoding here.
        	reader = new JsonReader(new InputStreamReader(is, "UTF-8"));
			reader.setLenient(true);
			
			// A fresh message starts with an empty ID, Version "1.0.0" and the current time, so
			// any key missing from the JSON keeps that default.
			result = new TDMFMessage();
			
			// The top-level value must be an object; anything else throws here and ends in the
			// catch block.
			reader.beginObject();
			
			sections = new ArrayList<Section>();
			
			String name;
			Section sec;
			
			while (reader.hasNext()) {
				
			name = reader.nextName();
			
			// equalsIgnoreCase lets "id" or "Id" match as well.
			if (name.equalsIgnoreCase(ID)) {
				result.ID = reader.nextString();
			} else if (name.equalsIgnoreCase(VERSION)) {
				result.Version = reader.nextString();
			} else if (name.equalsIgnoreCase(BUILDDATE)) {
				// Consumes exactly one value from the shared reader, converted by dateSerializer.
				result.BuildDate = gson.fromJson(reader, DateTime.class);
			} else if (name.equalsIgnoreCase(SECTIONS)) {
				
				int iSection = 0;
				
				// The Sections value must be an array. Each element is read by Gson as a Section,
				// and any Map fields go through parseExtensions.
				reader.beginArray();
				while (reader.hasNext()) {
					iSection += 1;
					logger.debug("iSection: "+iSection);
					
					sec = gson.fromJson(reader, Section.class);	
					logger.info("TDMFMessageParser parsing section = " + sec.toString());
					sections.add(sec);
					
				}
				reader.endArray();
			
			} else {
				// Skips the whole value of an unknown key, including nested objects and arrays, so
				// the reader stays aligned.
				reader.skipValue();
			}
			
			}
			
			reader.endObject();
			
			reader.close();
			
			// Copied only after the closing brace is read. A failure earlier returns
			// TDMFMessage.empty and discards the sections read so far.
			result.Sections = sections.toArray(new Section[sections.size()]);
			
			is.close();
			
			
			} catch (Exception e) {
				logger.warning("TDMFMessageParser Parse failed with error " + e + " - toString: " + e.getClass().toString());
            	Log.e("JSON", e.getMessage(), e);
				// Returns directly, so the success check below is skipped on any failure.
				return TDMFMessage.empty; 
				}
			
			
			// ID starts as an empty string, so a message without an ID key still passes this
			// check.
			if (result != null && result.ID != null) {
				logger.debug("TDMFMessageParser Parse successful");
				} 
			else { 
				logger.warning("TDMFMessageParser Parse successful, but empty entry received");
				result = TDMFMessage.empty;
				}

			return result;
        
    }


    /**
     * A JSON null yields a null map. Each entry is re-serialized and parsed by the provider's
     * parser for its key, or by SelfParser if there is none. A null value is stored under its key.
     * A primitive value makes getAsJsonObject throw, which fails the whole parse.
     */
    private Map<String, Object> parseExtensions(JsonElement json) {
        
    	Map<String, Object> result;

        if (json.isJsonNull()) {
            result = null;
        } 
        
        else {
            JsonObject object = json.getAsJsonObject();
            result = new HashMap<String, Object>();

            for (Map.Entry<String, JsonElement> element : object.entrySet()) {

                String key = element.getKey();
                JsonElement value = element.getValue();
                IParser<?> parser = provider.find(key);

                if (parser == null) {
                    logger.warning ("TDMFMessageParser No parser found for key " + key + " returning raw data instead.");
                    parser = SelfParser.instance;
                }

                if (value.isJsonNull()) {
                    result.put(key, null);
                } 
                
                else if (value.isJsonArray()) {
                    logger.debug ("TDMFMessageParser Parsing key " + key + " for array of objects." );
                    result.put(key, parser.parse(value.getAsJsonArray().toString()));
                } 
                
                else {
                logger.debug ("TDMFMessageParser Parsing key " + key + " for object." );
                    result.put(key, parser.parse(value.getAsJsonObject().toString()));
                }
            }

        }
        
        return result;
    }


	/**
	 * Replaces the logger used by later parse and parseExtensions calls.
	 */
	public void setLogger(ILogger logger) {
		
		this.logger = logger.getLogger(this);
	}
}
