/*
 * Sends a string body and reads the response back as a string through Streams helpers.
 */
package com.renrovo.commons.common;

import java.io.InputStream;
import java.io.OutputStream;

public class HttpTextRequester extends HttpRequester<String, String> {

	@Override
	protected String getContentFromStream(InputStream stream) throws Exception {
		return Streams.readAllText(stream);
	}

	@Override
	protected void setContentData(OutputStream stream, String requestData) throws Exception {
		Streams.writeAllText(stream, requestData);
	}

	@Override
	protected String getContentFromStreamReadingAll(InputStream stream)
			throws Exception {
		// Null here makes getContentUsingReadAll always return a failure for this class.
		return null;
	}

}
