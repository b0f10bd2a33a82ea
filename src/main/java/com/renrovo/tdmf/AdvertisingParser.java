/*
 * Turns a JSON array string into a list of AdvertisingExtension objects with Gson, falling back to
 * an empty list when the text is not valid JSON.
 */
package com.renrovo.tdmf;

import com.renrovo.commons.common.IParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class AdvertisingParser implements IParser<List<AdvertisingExtension>> {
	private Gson mGson = new Gson();

	@Override
	public List<AdvertisingExtension> parse(String content) {
		List<AdvertisingExtension> array = new ArrayList<AdvertisingExtension>();
		try {
			// The anonymous TypeToken subclass keeps the generic element type at runtime, which a
			// plain List.class could not express because of erasure.
			Type collectionType = new TypeToken<List<AdvertisingExtension>>() {
			}.getType();
			array = mGson.fromJson(content, collectionType);

		} catch (JsonSyntaxException jse) {
			array = new ArrayList<AdvertisingExtension>();
		}
		return array;
	}

}
