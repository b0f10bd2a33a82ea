/*
 * Decodes HTTP responses to strings through Streams helpers; the read-all path names UTF-8
 * explicitly.
 */
package com.renrovo.commons.common;

import java.io.InputStream;

public class HttpTextProvider extends HttpProvider<String> {

	@Override
	protected String getContentFromStream(InputStream stream) throws Exception {
		return Streams.readAllText(stream);
	}

	@Override
	protected String getContentFromStreamReadingAll(InputStream stream)
			throws Exception {
		return Streams.readAllTextButReallyAll(stream, "UTF-8");
	}

}
