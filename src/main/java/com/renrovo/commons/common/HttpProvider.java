/*
 * Fetches content from a URL and turns the response stream into T through subclass decoders,
 * returning success or failure as an Exceptional instead of throwing. Both getContent and
 * getContentUsingReadAll follow one path: openConnection applies caching, timeouts and headers
 * from the fields, openStream records timing, and a decoder builds the result. Each response
 * updates the instance's server time and a timing snapshot shared by all instances under a lock.
 */
package com.renrovo.commons.common;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public abstract class HttpProvider<T> implements IContentProvider<T> {

	/**
	 * Sent as the Accept header unless set to null.
	 */
	protected String accept = "application/json,text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8";
	/**
	 * Must stay non-null, as openConnection calls equals on it; empty sends no User-Agent header.
	 */
	protected String userAgent = "";
	protected boolean useCaches = false;

	protected ILogger logger = NullLogger.instance;

	protected int connectionTimeoutMillis = 3000;
	protected int readTimeoutMillis = 5000;
	protected String lastModified = "";
	/**
	 * Server Date of the latest response in epoch milliseconds; getDate gives 0 when the header is
	 * absent.
	 */
	protected long unixServerTime;


	/**
	 * Local clock just before and after the response arrives, plus the server's date.
	 */
	public static class RequestTimeInfo {
		public final long localRequestTime;
		public final long localResponseTime;
		public final long remoteResponseTime;
		public RequestTimeInfo(long local_req, long local_resp, long remote_resp) {
			this.localRequestTime = local_req;
			this.localResponseTime = local_resp;
			this.remoteResponseTime = remote_resp;
		}
	}

	/**
	 * Static, so the latest response from any instance replaces it.
	 */
	private static RequestTimeInfo lastRequestTimeInfo = new RequestTimeInfo(0, 0, 0);
	private static Object lastRequestTimeLock = new Object();

	protected static void setLastRequestTimeInfo(RequestTimeInfo rti) {
		synchronized (lastRequestTimeLock) {
			lastRequestTimeInfo = rti;
		}
	}

	public static RequestTimeInfo getLastRequestTimeInfo() {
		synchronized (lastRequestTimeLock) {
			return lastRequestTimeInfo;
		}
	}

	public void setUserAgent(String value) {
		this.userAgent = value;
	}

	public String getUserAgent() {
		return this.userAgent;
	}

	public void setUseCache(boolean value) {
		this.useCaches = value;
	}

	public boolean getUseCache() {
		return useCaches;
	}

	public void setAccept(String value) {
		this.accept = value;
	}

	public String getAccept() {
		return this.accept;
	}

	public void setReadTimeout(int millis) {
		this.readTimeoutMillis = millis;
	}

	public void setConnectionTimeout(int millis) {
		this.connectionTimeoutMillis = millis;
	}

	@Override
	public Exceptional<T> getContent(String location) {
		Exceptional<T> exceptional_output;
		try {
			URLConnection c = openConnection(location);
			InputStream is = openStream(c);
			T output = getContentFromStream(is);
			// A null decode counts as a failure, so a Right here always holds non-null content.
			exceptional_output = (output == null)
					? Exceptional.<T> wrong(new Exception("decoded content was null"))
					: Exceptional.right(output);
		} catch (Exception ex) {
			logger.error("request content for " + location + " failed: " + ex);
			exceptional_output = Exceptional.<T> wrong(ex);
		}
		return exceptional_output;
	}

	/**
	 * Same path as getContent, decoding with getContentFromStreamReadingAll instead.
	 */
	public Exceptional<T> getContentUsingReadAll(String location) {
		Exceptional<T> exceptional_output;
		try {
			URLConnection c = openConnection(location);
			InputStream is = openStream(c);
			T output = getContentFromStreamReadingAll(is);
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
	public void setLogger(ILogger logger) {
		// Stores whatever logger the given one returns for this instance.
		this.logger = logger.getLogger(this);
	}

	protected URLConnection openConnection(String location) throws MalformedURLException, IOException {
		logger.debug("requesting content for "+location);

		URL url = new URL(location);
		URLConnection c = url.openConnection();
		c.setUseCaches(this.useCaches);
		c.setConnectTimeout(this.connectionTimeoutMillis);
		c.setReadTimeout(this.readTimeoutMillis);
		if(this.accept != null)
			c.setRequestProperty("Accept", this.accept);
		if (!this.userAgent.equals(""))
			c.setRequestProperty("User-Agent", this.userAgent);
		return c;
	}
	protected InputStream openStream(URLConnection c) throws IOException {
		long local_req = System.currentTimeMillis();
		// getInputStream sends the request if needed and waits for the reply, so the two
		// timestamps bracket the round trip.
		InputStream is = c.getInputStream();
		long local_resp = System.currentTimeMillis();
		long remote_resp = c.getDate();
		HttpProvider.setLastRequestTimeInfo(new RequestTimeInfo(local_req, local_resp, remote_resp));
		this.unixServerTime = remote_resp;
		return is;
	}

	public long getUnixServerTime() {
		return this.unixServerTime;
	}

	protected abstract T getContentFromStream(InputStream stream) throws Exception;

	protected abstract T getContentFromStreamReadingAll(InputStream stream) throws Exception;
}
