/*
 * Sends request data in the body of a URL request and decodes the reply, adding a request body to
 * the HttpProvider path. Data is written through setContentData before the response stream is
 * opened, and outcomes come back as an Exceptional.
 */
package com.renrovo.commons.common;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URLConnection;

public abstract class HttpRequester<F, T> extends HttpProvider<T> implements IContentRequester<F, T> {
	
	public Exceptional<T> getContent(String location, F requestData) {
		Exceptional<T> exceptional_output;
		try {
			URLConnection c = openConnection(location);
			// Writing comes before openStream, since once the response is read the request can no
			// longer take a body.
			OutputStream os = c.getOutputStream();
			setContentData(os, requestData);
			InputStream is = openStream(c);
			T output = getContentFromStream(is);
			exceptional_output = (output == null)
					? Exceptional.<T> wrong(new Exception("decoded content was null"))
					: Exceptional.right(output);
		} catch (Exception ex) {
			logger.error("request content for " + location + " failed: " + ex);
			exceptional_output = Exceptional.<T> wrong(ex);
		}
		return exceptional_output;
	}

	@Override
	protected abstract T getContentFromStream(InputStream stream) throws Exception;
	
	protected abstract void setContentData(OutputStream stream, F requestData) throws Exception;

	@Override
	protected URLConnection openConnection(String location) throws MalformedURLException, IOException {
		URLConnection c = super.openConnection(location);
		// Output must be enabled before the connection opens, or getOutputStream throws.
		c.setDoInput(true);
		c.setDoOutput(true);
		return c;
	}
}
