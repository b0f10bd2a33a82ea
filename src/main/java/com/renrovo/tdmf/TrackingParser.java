/*
 * Turns a JSON array into a list of TrackingExtension using Gson, returning an empty list instead
 * of throwing when the text is not valid JSON.
 */
package com.renrovo.tdmf;

import com.renrovo.commons.common.IParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class TrackingParser implements IParser<List<TrackingExtension>> {

    private Gson mGson;

    public TrackingParser() {

        mGson = new Gson();
    }

    @Override
    public List<TrackingExtension> parse(String json) {

        List<TrackingExtension> results = new ArrayList<>();

        try {

            // The anonymous TypeToken keeps the element type, so Gson builds TrackingExtension
            // objects rather than generic maps.
            Type listType = new TypeToken<List<TrackingExtension>>() {
            }.getType();
            results = mGson.fromJson(json, listType);

        } catch (JsonSyntaxException e) {
            results = new ArrayList<>();
        }

        return results;
    }
}
