/*
 * Wraps either an event or a track view, with a category string naming which one; the getter for
 * the other kind returns null, so readers check category first.
 */
package com.renrovo.analytics;

import java.io.Serializable;

// simple struct to compose the result of a single analytics job
public class AnalyticsPayload implements Serializable {
	private static final long serialVersionUID = 4282684003338512808L;
	
	private AnalyticsEvent event;
	private TrackView trackView;
	
	public static String CATEGORY_EVENT = "Event";
	public static String CATEGORY_VIEW = "View";
	
	/**
	 * Public and mutable; the collector treats any value other than CATEGORY_EVENT as a view.
	 */
	public String category;
	
	public AnalyticsPayload(TrackView trackView){
		this.category = CATEGORY_VIEW;
		this.trackView = trackView;
	}
	
	public AnalyticsPayload(AnalyticsEvent event){
		this.category = CATEGORY_EVENT;
		this.event = event;
	}
	
	public AnalyticsEvent getAnalyticsEvent(){
		return this.event;
	}
	
	public TrackView getTrackView(){
		return this.trackView;
	}
}
