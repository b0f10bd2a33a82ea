package com.renrovo.commons.interactive;

import org.joda.time.DateTime;
import org.joda.time.Interval;
import org.joda.time.Period;

/**
 * Support class to identify offsets as time intervals.
 * 
 * Each instance has a point in time which is the reference point, and
 * identifies relative offsets for start, stop or a generic instant in 
 * relation to this point. 
 */
public class TimeOffset {

	private DateTime beginning;
	private Period start;
	private Period stop;
	private Period duration;
	
	public TimeOffset(DateTime beginning, Period start, Period stop) {
		super();
		
		this.beginning = beginning;
		this.start = start;
		this.stop = stop;
		this.duration = stop.minus(start);
	}
	
	public TimeOffset(DateTime beginning, Period start) {
		this(beginning, start, start);
	}
	
	public TimeOffset(DateTime beginning) {
		this(beginning, Period.ZERO, Period.ZERO);
	}
	
	public Period getStart() { return this.start; }
	public Period getStop() { return this.stop; }
	public Period getDuration() { return this.duration; }
	
	public Period offsetFor(DateTime instant) {
		final Interval interval = new Interval(beginning, instant);
		return interval.toPeriod();
	}
}
