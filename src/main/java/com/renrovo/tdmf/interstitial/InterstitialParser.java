/*
 * Turns a JSON array string into a list of InterstitialExtension using Gson, and returns an empty
 * list when the text is malformed.
 */
package com.renrovo.tdmf.interstitial;

import android.util.Log;

import com.renrovo.commons.common.IParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class InterstitialParser implements IParser<List<InterstitialExtension>> {
    private Gson mGson;

    public InterstitialParser() {
        mGson = new Gson();
    }

    @Override
    public List<InterstitialExtension> parse(String envelopeString) {
        List<InterstitialExtension> entity;
        try {
            // The anonymous TypeToken subclass keeps the generic element type at runtime, so Gson
            // builds InterstitialExtension objects rather than generic maps.
            Type domainListType = new TypeToken<List<InterstitialExtension>>() {
            }.getType();
            entity = mGson.fromJson(envelopeString, domainListType); //parsing json string to entities
        } catch (JsonSyntaxException e) {
            Log.d("InterstitialParser", e.toString());
            // Only syntax errors are caught here; they are logged at debug level and the caller
            // gets an empty list.
            entity = new ArrayList<>();
        }

        return entity;
    }
}
