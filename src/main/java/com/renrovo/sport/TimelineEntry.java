/*
 * Describes one timeline item with its text, type, subtype, track, side, game time, timestamp and
 * click span, plus flags for marker, list, navigation and stickiness. Entries sort by TimeCode and
 * compare by value. Empty and Invalid are shared marker instances whose equals matches only their
 * own kind.
 */
package com.renrovo.sport;

import org.joda.time.DateTime;
import org.joda.time.Period;

public class TimelineEntry implements Comparable<TimelineEntry>
{
	/**
	 * Both marker flags default to true, while IsNavigable and IsSticky default to false.
	 */
	public boolean IsTimelineMarker = true;
	public boolean IsListMarker     = true;

	public boolean IsNavigable;
	public boolean IsSticky;

	public String TrackID   = "";
	public String GameTime  = "";
	public String Text      = "";
	public String SubType   = "";
	public String Type      = "";
	public String Id        = "";
	public String HomeAway  = "";

	public DateTime TimeCode;
	public Period ClickTimeSpan;

	public static final TimelineEntry Empty   = new EmptyTimelineEntry() { };

	public static final TimelineEntry Invalid = new InvalidTimelineEntry();

	public TimelineEntry()
	{
		// Epoch time and a zero period give every default-built entry non-null values for equals
		// and compareTo to read.
		this.TimeCode = new DateTime(0);
		this.ClickTimeSpan = new Period(0);
	}

	@Override
	public boolean equals(Object o)
	{
		// Different runtime classes (e.g. the Empty/Invalid markers): let the other side decide
		if (!o.getClass().equals(this.getClass()))
			return o.equals(this);

		TimelineEntry i = (TimelineEntry)o;

		// HomeAway is not compared; every other field is, with strings matched exactly.
		return i.Id.equals(this.Id) &&
				i.TimeCode.equals(this.TimeCode) &&
				i.Type.equals(this.Type) &&
				i.SubType.equals(this.SubType) &&
				i.TrackID.equals(this.TrackID) &&
				i.Text.equals(this.Text) &&
				i.ClickTimeSpan.equals(this.ClickTimeSpan) &&
				i.IsNavigable == this.IsNavigable &&
				i.IsTimelineMarker == this.IsTimelineMarker &&
				i.IsListMarker == this.IsListMarker &&
				i.IsSticky == this.IsSticky &&
				i.GameTime.equals(this.GameTime);
	}

	@Override
	public int compareTo(TimelineEntry other)
	{
		// Orders by the difference in milliseconds; for example, an entry 1500 ms earlier than the
		// other gives -1500.
		return (int)(this.TimeCode.getMillis() - other.TimeCode.getMillis());
	}

	private static class EmptyTimelineEntry extends TimelineEntry
	{
		@Override
		public boolean equals(Object o)
		{
			return (o instanceof EmptyTimelineEntry);
		}
	}

	private static class InvalidTimelineEntry extends TimelineEntry
	{
		@Override
		public boolean equals(Object o)
		{
			return (o instanceof InvalidTimelineEntry);
		}
	}



}
