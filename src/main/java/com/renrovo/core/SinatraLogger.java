/*
 * Sends each log entry to a remote HTTP endpoint as a form post tagged with a session id. Every
 * log method builds a pipe-separated text line from a timestamp, the level and the tag. It then
 * queues a background post carrying that line, the raw message and the separate fields. Delivery
 * runs on the shared thread pool, so logging calls return before the request is made. Failures are
 * only written to the Android log.
 */
package com.renrovo.core;

import android.util.Log;

import com.renrovo.commons.common.ILogProvider;
import com.renrovo.commons.common.LoggingLevel;
import com.renrovo.commons.reactive.ThreadPoolScheduler;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class SinatraLogger implements ILogProvider {
	private String url,session;
	/**
	 * One UTC formatter is shared by all instances. SimpleDateFormat keeps internal state, so
	 * formatDate serializes access to it.
	 */
	private static DateFormat dateFormat;
	
	static{
		dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH); 
		dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
	}
	
	public SinatraLogger(String url, String session)
	{
		this.url = url;
		this.session = session;
	}
	
	/**
	 * All five log methods behave alike. The level passed in, not the method called, sets the
	 * level field.
	 */
	public void logError(String tag,String message, LoggingLevel level)
	{
		final String msg = createMessage(message, level.toString(), tag);
		post(msg,message, level.toString(), tag);
	}

	public void logInfo(String tag,String message, LoggingLevel level)
	{
		final String msg = createMessage(message, level.toString(), tag);
		post(msg,message, level.toString(), tag);
	}
	
	public void logWarning(String tag,String message, LoggingLevel level)
	{
		final String msg = createMessage(message, level.toString(), tag);
		post(msg,message, level.toString(), tag);
	}
	
	public void logDebug(String tag,String message, LoggingLevel level)
	{
		final String msg = createMessage(message, level.toString(), tag);
		post(msg,message, level.toString(), tag);
	}
	
	public void logVerbose(String tag,String message, LoggingLevel level)
	{
		final String msg = createMessage(message, level.toString(), tag);
		post(msg,message, level.toString(), tag);
	}
	
	/**
	 * message is the prebuilt line and originalMessage is the caller's text; both are sent as
	 * separate form fields.
	 */
	private void post(final String message,final String originalMessage,final String level,final String label)
	{
		ThreadPoolScheduler.instance.schedule(new Runnable(){
			public void run()
			{
				HttpClient client = new DefaultHttpClient();
				// The date field is taken when the request runs, so it can lag the timestamp
				// inside message.
				Date date = new Date();
				HttpPost post = new HttpPost(url);
				try {
				    ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				    nameValuePairs.add(new BasicNameValuePair("message", message));
				    nameValuePairs.add(new BasicNameValuePair("logMessage", originalMessage));
				    nameValuePairs.add(new BasicNameValuePair("platform", "Android"));
				    nameValuePairs.add(new BasicNameValuePair("date", "["+formatDate(date)+"]"));
				    nameValuePairs.add(new BasicNameValuePair("level", level.toUpperCase()));
				    nameValuePairs.add(new BasicNameValuePair("label", label.toUpperCase()));
				    nameValuePairs.add(new BasicNameValuePair("session", session));
				    // The form entity constructor can throw UnsupportedEncodingException, which
				    // the outer catch handles; network failures from execute are caught by the
				    // inner one.
				    UrlEncodedFormEntity entity = new UrlEncodedFormEntity(nameValuePairs);
				    post.setEntity(entity);
				    post.setHeader("Content-Type","application/x-www-form-urlencoded");
				    try {
				        client.execute(post);
				    }
				    catch(IOException e)
				    {
				    	Log.e("RENROVO DEBUG LOGGER","Error delivering the log to the logger, wrong logger URL or REST service failing.");
				    }
				} 
				catch (UnsupportedEncodingException e) {
					Log.e("RENROVO DEBUG LOGGER","Error delivering the log to the logger, request encoding not supported.");
				}
			}
		});
	}
	
	private String createMessage(String message, String level, String label) {		
		Date date = new Date();
		
		// Example: level info and tag net give "Android | [timestamp] | INFO | NET | text".
		return "Android | ["+formatDate(date)+"] | "+level.toUpperCase()+" | "+label.toUpperCase()+" | " + message;
	}
	
	private static String formatDate(Date date) {
		synchronized (dateFormat) {
			return dateFormat.format(date);
		}
	}
}
