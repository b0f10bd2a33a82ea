/*
 * Holds process-wide static state: an injector created on first request, a random session
 * identifier generated on first request, and a stop-all flag that any caller can set and read.
 * disposeSingleInjector clears the injector and the session identifier, so the next getter calls
 * create a fresh injector and a new identifier.
 */
package com.renrovo.commons.ioc;

import android.content.Context;

import com.renrovo.commons.common.ILogProvider;
import com.renrovo.commons.common.IProductLogger;

import java.util.UUID;

public class SingletonDiva 
{
	private static IInjector instance;
	private static String sessionID;
	private static IProductLogger divaLogger;
	private static ILogProvider logCatProvider;
	private static boolean stopAll;
	
	public static IInjector getInjectorInstance()
	{		
		if(instance == null)
		{
			instance = new Injector();
		}
		
		return instance;
	}
	
	public static String getSessionID()
	{
		if(sessionID == null)
			sessionID = UUID.randomUUID().toString();
		
		return sessionID;
	}
	
	public static boolean isStopAll()
	{
		return stopAll;
	}
	
	public static void setStopAll(boolean value)
	{
		stopAll = value;
	}
	
	
	public static void disposeSingleInjector()
	{		
		instance = null;
		sessionID = null;
		
		divaLogger = null;
		logCatProvider = null;
	}
	
	
	private Context context;
	private boolean debug;
}
