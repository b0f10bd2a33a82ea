/*
 * Deserializes an Item from a JSON string with Gson, registering Joda date-time converters and
 * reading leniently.
 */
package com.renrovo.pocket.utils;

import com.renrovo.tdmf.Item;
import com.fatboyindustrial.gsonjodatime.Converters;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.stream.JsonReader;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;

public class ItemParser {

    private static String LOG_TAG = ItemParser.class.getName();

    public static Item fromJson(String json){
        final Gson gson = Converters.registerDateTime(new GsonBuilder()).create();
        // Item.empty is returned if anything in the try throws; a null json also ends here, since
        // getBytes throws inside the try.
        Item retrievedItem = Item.empty;
        try {
            final InputStream is = new ByteArrayInputStream(json.getBytes());
            JsonReader reader = new JsonReader(new InputStreamReader(is, "UTF-8"));
            // Lenient mode accepts input a strict reader rejects, such as unquoted names or
            // single-quoted strings.
            reader.setLenient(true);
            retrievedItem = gson.fromJson(reader, Item.class);
            reader.close();
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retrievedItem;
    }

}
