package com.renrovo.overlay.html;

import com.renrovo.commons.common.ILogger;
import com.renrovo.commons.common.NullLogger;
import com.renrovo.commons.ioc.IInjector;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HtmlContentFormatter implements IHtmlContentFormatter{
	
	/**
	 * HtmlViewModel strips exactly this many characters from navigated URLs, so the prefix written
	 * here and the length removed there must agree.
	 */
	public static String D3_COMMAND_PLACEHOLDER = "d3command://";
	public final String D3INTERNALTRACKING_COMMAND = "d3_internal_tracking";
	public final String DEFAULT_DATAD3TRACKINGID = "html_action";
	
	/**
	 * Group 1 captures the onclick value, which may not contain quotes or '>'. The whole match
	 * runs from "<a" to the tag's closing '>'.
	 */
	private static Pattern aPattern = Pattern.compile(
		        "<a[\\s](?:[^>]*)?onclick[\\s]*=[\\s]*\"([^>\"]*)\"(?:[^>]*)?>",
		        Pattern.CASE_INSENSITIVE);
	
	private static Pattern openingPattern = Pattern.compile(
	        "<a",
	        Pattern.CASE_INSENSITIVE);
	
	private static Pattern hrefPattern = Pattern.compile(
	        "href[\\s]*=[\\s]*\"[^>\"]*\"",
	        Pattern.CASE_INSENSITIVE);	
	
	private static Pattern dataD3TrackingIdPattern = Pattern.compile(
	        "data-d3-trackingid[\\s]*=[\\s]*\"([^>\"]+)\"",
	        Pattern.CASE_INSENSITIVE);

	
    @IInjector.Inject
    private ILogger logger = NullLogger.instance;
    
	public HtmlContentFormatter()
	{
		
	}
	
	@Override
	public String format(String content) {
		Matcher matcher = aPattern.matcher(content);
		String dataD3TrackingId; 
		StringBuffer dest = new StringBuffer();
	    while(matcher.find())
	    {
	    	String onclick = matcher.group(1);
	    	String aString = content.substring(matcher.start(), matcher.end());
	    	Matcher d3TrackingIdMatcher = dataD3TrackingIdPattern.matcher(aString);
	    	if (d3TrackingIdMatcher.find()){
	    		// The id is lowercased. An empty attribute does not match the one-or-more pattern,
	    		// so it falls back to the default id.
	    		dataD3TrackingId = d3TrackingIdMatcher.group(1).toLowerCase(); 
	    	}
	    	else{
	    		dataD3TrackingId = DEFAULT_DATAD3TRACKINGID;
	    	}
	    	
	    	Matcher hrefMatcher = hrefPattern.matcher(aString);
	    	if (hrefMatcher.find()){
	    		aString = hrefMatcher.replaceFirst(Matcher.quoteReplacement("href=\""+D3_COMMAND_PLACEHOLDER + onclick + ";d3_internal_tracking('"+ dataD3TrackingId + "')\""));
	    	}
	    	else{
	    		Matcher openingMatcher = openingPattern.matcher(aString);
	    		if (openingMatcher.find()){
	    			aString = openingMatcher.replaceFirst(Matcher.quoteReplacement("<a href=\"" + D3_COMMAND_PLACEHOLDER + onclick + ";d3_internal_tracking('"+ dataD3TrackingId + "')\""));
	    		}
	    	}
	        
	        // appendReplacement copies the text between matches into dest before the rewritten
	        // tag, and appendTail then adds whatever follows the last match.
	        matcher.appendReplacement(dest, Matcher.quoteReplacement(aString));
	    }
	    matcher.appendTail(dest);
	
		return dest.toString();
	}

}
