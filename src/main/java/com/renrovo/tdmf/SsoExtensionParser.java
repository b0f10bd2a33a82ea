/*
 * Parses a JSON array into a list of SsoExtension objects with Gson; malformed JSON yields a new
 * empty list instead of an exception.
 */
package com.renrovo.tdmf;

import com.renrovo.commons.common.IParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class SsoExtensionParser implements IParser<List<SsoExtension>> {
	private Gson mGson;

	public SsoExtensionParser() {
		mGson = new Gson();
	}

	@Override
	public List<SsoExtension> parse(String content) {
		List<SsoExtension> ris = new ArrayList<SsoExtension>();
		try {
			// The TypeToken keeps the element type, so Gson builds SsoExtension objects rather
			// than generic maps.
			Type collection = new TypeToken<List<SsoExtension>>() {
			}.getType();
			ris = mGson.fromJson(content, collection);
		}
		catch(JsonSyntaxException e){
			ris = new ArrayList<SsoExtension>();
		}

		return ris;
	}
}
