/*
 * Base for named analytics events that carry an interactive flag, which defaults to true, on top
 * of the argument and path maps inherited from BaseAnalyticsObject.
 */
package com.renrovo.analytics;

import java.io.Serializable;
import java.util.Map;

public abstract class AnalyticsEvent extends BaseAnalyticsObject implements Serializable {
	private static final long serialVersionUID = -4695980755861964791L;
	
	private final String type;
	private final boolean interactive;
	public AnalyticsEvent(String type){
		this.type = type;
		this.interactive = true;
	}
	public AnalyticsEvent(String type, boolean interactive){
		this.type = type;
		this.interactive = interactive;
	}
	public final String getType() {
		return type;
	}
	public final boolean isInteractive() {
		return interactive;
	}
	/**
	 * Renders the type, then each non-empty map as a bracketed block, then the flag. For type play
	 * with arguments a=1 and b=2 and no path entries, the lines are EVT type[play], then event
	 * arguments: [, then a tab and a = 1, then a tab and b = 2] with the bracket on the last
	 * entry's line, then interactive: true.
	 */
	@Override
	public String toString(){
		StringBuilder sb = new StringBuilder();
		sb.append("EVT type[").append(this.type).append("]").append('\n');
		boolean firstGenericArguments = true;
		for(Map.Entry<String, String> entry : eventArguments.entrySet()){
			if(firstGenericArguments){
				firstGenericArguments = false;
				sb.append("event arguments: [").append('\n');
			} else {
				sb.append('\n');
			}
			sb.append('\t').append(entry.getKey()).append(" = ").append(entry.getValue());
		}
		if(!firstGenericArguments)
			sb.append("]").append('\n');
		
		boolean firstPathComposer = true;
		for(Map.Entry<String, String> entry : pathComposer.entrySet()){
			if(firstPathComposer){
				firstPathComposer = false;
				sb.append("path composer: [").append('\n');
			} else {
				sb.append('\n');
			}
			sb.append('\t').append(entry.getKey()).append(" = ").append(entry.getValue());
		}
		if(!firstPathComposer)
			sb.append("]").append('\n');
		
		sb.append("interactive: ").append(this.isInteractive());
		return sb.toString();
	}
}
