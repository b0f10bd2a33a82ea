/*
 * Turns a JSON string into a camera layout with Gson. It returns the shared Empty instance when
 * Gson yields null, as it does for empty input. It returns the shared Invalid instance on
 * malformed JSON or any other runtime exception, so callers never receive null.
 */
package com.renrovo.multicam;

import com.renrovo.commons.common.IParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

public class MulticamPlaygroundEntryParser implements IParser<MulticamPlaygroundCamerasEntry> {

	@Override
	public MulticamPlaygroundCamerasEntry parse(String content) {
		MulticamPlaygroundCamerasEntry entry;
		try{
			Gson gson = new Gson();
			// Parse the content as JSON
			entry = gson.fromJson(content, MulticamPlaygroundCamerasEntry.class);
			if (entry == null)
				entry = MulticamPlaygroundCamerasEntry.Empty;
			
		} catch (JsonSyntaxException jse) {
			entry = MulticamPlaygroundCamerasEntry.Invalid;
		} catch (RuntimeException rex) {
			entry = MulticamPlaygroundCamerasEntry.Invalid;
		}
	
		return entry;
	}

}
