/*
 * Value object for one mid-roll item: id, instant and the template type to show. Empty and Invalid
 * sentinels stand for missing and for unreadable input. Equality and hashing cover the same three
 * fields.
 */
package com.renrovo.data;

import org.joda.time.DateTime;

/**
 * 
 * Modella un MidRoll
 *
 */
public class MidRollEntry {

	/**
	 * Each sentinel is matched only by its own subclass's equals, so results are tested with
	 * Empty.equals(x) or Invalid.equals(x).
	 */
	public static final MidRollEntry Empty = new MidRollEntry.EmptyMidRollEntry() { };
	public static final MidRollEntry Invalid = new MidRollEntry.InvalidMidRollEntry();

	private static class EmptyMidRollEntry extends MidRollEntry {
		@Override
		public boolean equals(Object o) {
			return o instanceof MidRollEntry.EmptyMidRollEntry;
		}
	}

	private static class InvalidMidRollEntry extends MidRollEntry {
		@Override
		public boolean equals(Object o) {
			return o instanceof InvalidMidRollEntry;
		}
	}
	
	/**
	 * id del mid roll
	 */
	public String Id = "";
	/**
	 * time code
	 */
	public DateTime TimeCode = new DateTime(0);
	/**
	 * tipo di sponsor che verrà mostrato
	 */
	public String TemplateType = "";
	
	
	/**
	 * Starts at 1 and folds Id, TemplateType and TimeCode with multiplier 31; a null field adds 0.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((Id == null) ? 0 : Id.hashCode());
		result = prime * result + ((TemplateType == null) ? 0 : TemplateType.hashCode());
		result = prime * result + ((TimeCode != null) ? TimeCode.hashCode() : 0);		
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Exact class match: the sentinels are subclasses, so this method never finds them equal
		// to a plain entry, whatever their fields.
		if (getClass() != obj.getClass())
			return false;
		MidRollEntry other = (MidRollEntry) obj;
		if (Id == null) {
			if (other.Id != null)
				return false;
		} else if (!Id.equals(other.Id))
			return false;
		if (TemplateType == null) {
			if (other.TemplateType != null)
				return false;
		} else if (!TemplateType.equals(other.TemplateType))
			return false;
		if (TimeCode == null) {
			if (other.TimeCode != null)
				return false;
		} else if (!TimeCode.equals(other.TimeCode))
			return false;
		return true;
	}

}
