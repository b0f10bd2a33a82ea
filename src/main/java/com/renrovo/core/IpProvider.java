/*
 * Fetches the client IP address text from a configurable HTTP service. ipFromService downloads the
 * body, accepts it whole when it is a bare dotted address and otherwise cuts it out of
 * <ip>...</ip> markup, logging the outcome. ip() calls it with the stored URL and moves the call
 * to a pooled thread when invoked on the main thread. The executor exists only after injection
 * completes.
 */
package com.renrovo.core;

import android.os.Looper;

import com.renrovo.commons.common.Exceptional;
import com.renrovo.commons.common.HttpTextProvider;
import com.renrovo.commons.common.IProductLogger;
import com.renrovo.commons.common.LoggingLevel;
import com.renrovo.commons.ioc.IInjector;
import com.renrovo.core.interfaces.IIpProvider;
import com.renrovo.settings.ISettingsProvider;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class IpProvider implements IIpProvider{

	@IInjector.Inject
	private ISettingsProvider settingProvider;
	@IInjector.Inject
	IProductLogger logger;	
	
	private HttpTextProvider provider;
	private ExecutorService executor;
	/**
	 * The main thread's id is taken at construction, so ip() can recognise calls made from the UI
	 * thread.
	 */
	private int UIthreadID = (int)Looper.getMainLooper().getThread().getId();
	private String ipServiceUrl = ""; 

    // Matches a whole string written as a dotted IPv4 address
    private static Pattern ipPattern = Pattern.compile(
            "^(?:[0-9]{1,3}\\.){3}[0-9]{1,3}$",
            Pattern.CASE_INSENSITIVE);
	
	public IpProvider(){
		provider = new HttpTextProvider();
	}
		
	@IInjector.InjectCompleted
	protected void completed(){
		// The pool is created here rather than in the constructor, so ip() relies on injection
		// having finished.
		executor = Executors.newCachedThreadPool();		
	}

	@Override
    public String ipFromService(String url) {
		// Stays "" when the body has no value or when extraction throws, since any exception is
		// caught here.
		String ip = "";
		try{
			Exceptional<String> result = provider.getContent(url); 
			
			if (!result.hasValue()){
				logger.deliverLog(LoggingLevel.STANDARD,
                        "Error on server ip service call",
                        "error",
                        "Streamprotection");
			}else {
				String xmlData = result.value().replace("\n","");
				//Try the validation inside the xml
				Matcher matcher = ipPattern .matcher(xmlData);
				//quick checking via regex. If fails, split the ip via xml delimiters
				if (matcher.find()){
					ip = xmlData; 
				}
				if (ip.equals(""))
					ip = xmlData.substring(xmlData.indexOf("<ip>")+4, xmlData.indexOf("</ip>"));
				
				logger.deliverLog(LoggingLevel.STANDARD,
                        "The server ip service returned: " + ip,
                        "info",
                        "Streamprotection");
			}
		}catch(Exception ex){
			
		}
		return ip;
	}
	
	@Override
	public String ip(){
		String result = "";
		// On the main thread the network call runs on the executor while this thread waits in
		// get(); on other threads it runs directly.
		if (Thread.currentThread().getId() == UIthreadID){
			try {
				result = executor.submit(new Callable<String>() {

					@Override
					public String call()
							throws Exception {
						return ipFromService(ipServiceUrl);
					}
				} ).get();
			} catch (InterruptedException | ExecutionException e) {}
		}else
			result = ipFromService(ipServiceUrl);
		return result;		
	}

	@Override
	public void setIpServiceUrl(String url) {
		this.ipServiceUrl = url;
	}

}
