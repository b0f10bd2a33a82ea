/*
 * Mutable data holder pairing an event name with a track record; every string field starts as an
 * empty string rather than null.
 */
package com.renrovo.analytics;

//@formatter:off
public class TagEventObject
{
	public String event;
	public Track track;
	
	public TagEventObject()
	{
		this.event = "";
		this.track = new Track();
	}
	
	/**
	 * Inner, not static, so each Track needs an enclosing TagEventObject instance.
	 */
	public class Track
	{
		public boolean nonInteraction;
		public String event;
		public String label;
		public String category;
		public String action;
		public String virtualPageURL;
		public String virtualPageTitle;

		public Track()
		{
			this.event = "";
			this.label = "";
			this.category = "";
			this.action = "";
			this.virtualPageURL = "";
			this.virtualPageTitle = "";
		}
	}
	
}
