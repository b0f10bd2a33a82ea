/*
 * Turns JSON configuration text into a TagManagerObject by reading the top-level "tracking" array.
 * Every element whose "event" is a non-empty string and that has a "track" array adds an entry:
 * the lowercased event name maps to that list of maps. Unreadable JSON, or a root or "tracking"
 * value of the wrong kind, yields null. A missing "tracking" key yields an empty object.
 */
package com.renrovo.diva.tagmanager.manager;

import com.renrovo.commons.common.IParser;
import com.renrovo.commons.common.IProductLogger;
import com.renrovo.commons.common.LoggingLevel;
import com.renrovo.path.IPathComposer;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ParserEventObject implements IParser<TagManagerObject> {

    private IProductLogger logger;
    private Gson gson = new GsonBuilder().create();
    private IPathComposer pathComposer;

    public ParserEventObject(IProductLogger logger)
    {
        this.logger = logger;
    }

    @Override
    public TagManagerObject parse(String source) {

        // Returned empty when "tracking" is absent, so callers can tell a missing section (empty
        // table) from a failed parse (null).
        TagManagerObject TMObject = new TagManagerObject();

        HashMap<String, List<Map<String, Object>>> tracking = new HashMap<>();

        JsonParser parser = new JsonParser();
        JsonArray tag  = null ;

        try {

            JsonElement element = parser.parse(source);
            // A root that is not a JSON object makes getAsJsonObject throw IllegalStateException.
            // That exception is caught below and null is returned.
            JsonObject obj = element.getAsJsonObject();
            if (obj.get("tracking")==null) {
                logger.deliverLog( LoggingLevel.STANDARD, "Tag 'tracking' not found in the json configuration file. Tracking disabled","error","tag manager");
                return TMObject;
            }
            tag = obj.get("tracking").getAsJsonArray();
        } catch (JsonSyntaxException e) {
            logger.deliverLog( LoggingLevel.DEBUG, "JsonSyntaxException e: "+e.getMessage(),"error","tag manager");
            return null;
        } catch (IllegalStateException e) {
            logger.deliverLog( LoggingLevel.DEBUG, "IllegalStateException e: "+e.getMessage(),"error","tag manager");
            return null;
        }

       // The loop runs outside the try. An element that is not an object throws
       // IllegalStateException out of parse instead of returning null.
       for(JsonElement k : tag )
              {
                JsonObject object = k.getAsJsonObject();



                  String event;

                  // Event names are lowercased, so "Login" and "login" share one key, and a later
                  // duplicate replaces the earlier entry. A missing, JSON-null or empty event
                  // makes the element contribute nothing.
                  if(object.get("event")!=null && !object.get("event").isJsonNull() && !object.get("event").getAsString().equals(""))
                      event = object.get("event").getAsString().toLowerCase();
                     else
                      event = null;

                  if(object.get("track")!=null) {

                      // Gson turns each track entry into a HashMap. Untyped JSON numbers come out
                      // as Double and strings as String.
                      List<Map<String, Object>> list = gson.fromJson(object.get("track").toString(), new TypeToken<List<HashMap<String, Object>>>(){}.getType());

                      if (event != null)
                          tracking.put(event, list);
                  }
              }

       TMObject.putAll(tracking);
       return TMObject;
    }
}
