/*
 * Holds one timeline item: an identifier, a type, a body reference, an instant and a decoded body
 * of any class. Two shared sentinels, Empty and Invalid, stand for entries with no usable content
 * and for unreadable input. Each sentinel is recognised only by its own subclass's equals. Value
 * equality and hashing cover all five fields, but ordering uses only the instant, so sorting puts
 * entries in time order.
 */
package com.renrovo.data;

import org.joda.time.DateTime;

/**
 * 
 * Modella un generico timeline entry
 *
 */
public class GenericTimelineEntry implements Comparable<GenericTimelineEntry> {
	/**
	 * Anonymous subclass of the empty variant; its equals accepts any instance of that variant, so
	 * callers test a parse result with Empty.equals(x).
	 */
	public static final GenericTimelineEntry Empty = new GenericTimelineEntry.EmptyGenericTimelineEntry() { };
	public static final GenericTimelineEntry Invalid = new GenericTimelineEntry.InvalidGenericTimelineEntry();

	private static class EmptyGenericTimelineEntry extends GenericTimelineEntry {
		@Override
		public boolean equals(Object o) {
			return o instanceof GenericTimelineEntry.EmptyGenericTimelineEntry;
		}
	}

	private static class InvalidGenericTimelineEntry extends GenericTimelineEntry {
		@Override
		public boolean equals(Object o) {
			return o instanceof InvalidGenericTimelineEntry;
		}
	}

	/**
	 * riferimento al corpo
	 */
	public String RefBody = "";
	/**
	 * tipo
	 */
	public String Type = "";
	/**
	 * id del timeline entry
	 */
	public String Id = "";
	/**
	 * time code
	 */
	public DateTime TimeCode = new DateTime(0);
	/**
	 * corpo del timeline entry
	 */
	public Object Body;
	
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
	    if (!(o instanceof GenericTimelineEntry)) return false;
	    GenericTimelineEntry that = (GenericTimelineEntry)o;
	    return 
	    	(this.Body != null ? this.Body.equals(that.Body) : that.Body == null) &&
	    	(this.Id != null ? this.Id.equals(that.Id) : that.Id == null) &&
	    	(this.RefBody != null ? this.RefBody.equals(that.RefBody) : that.RefBody == null) &&
	    	(this.TimeCode != null ? this.TimeCode.equals(that.TimeCode) : that.TimeCode == null) &&
	    	(this.Type != null ? this.Type.equals(that.Type) : that.Type == null);
	};
	
	/**
	 * Folds Id, TimeCode, Type, RefBody and Body in that order with multiplier 31; a null field
	 * adds 0.
	 */
	@Override
	public int hashCode() {
		return	((((Id != null ? Id.hashCode() : 0) * 31 + 
				    (TimeCode != null ? TimeCode.hashCode() : 0)) * 31 +
				    (Type != null ? Type.hashCode() : 0)) * 31 + 
				    (RefBody != null ? RefBody.hashCode() : 0)) * 31 + 
				    (Body != null ? Body.hashCode() : 0);
    }
	
	/**
	 * Two entries at the same millisecond compare as 0 even when other fields differ; a null
	 * TimeCode on either side throws NullPointerException.
	 */
	public int compareTo(GenericTimelineEntry e) {
		return Long.compare(this.TimeCode.getMillis(), e.TimeCode.getMillis());
	}

}
