/*
 * Parses a JSON array into VersioningExtension objects with one Gson instance per parser;
 * malformed JSON gives an empty list instead of an exception.
 */
package com.renrovo.tdmf;

import com.renrovo.commons.common.IParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class VersioningExtensionParser implements IParser<List<VersioningExtension>> {

    private final Gson mGson;

    public VersioningExtensionParser() {
        mGson = new Gson();
    }

    @Override
    public List<VersioningExtension> parse(String json) {

        List<VersioningExtension> results = new ArrayList<>();

        try {

            // The TypeToken subclass preserves the generic element type, so Gson builds
            // VersioningExtension objects.
            Type listType = new TypeToken<List<VersioningExtension>>() {
            }.getType();
            results = mGson.fromJson(json, listType);

        } catch (JsonSyntaxException e) {
            results = new ArrayList<>();
        }

        return results;
    }
}
