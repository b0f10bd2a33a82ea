/*
 * Holds one timed overlay record, identified by Id, TrackID and TimeCode, with equality and
 * hashing over those three fields. Two shared sentinels, Empty and Invalid, are private
 * subclasses. Because equals compares exact classes, a sentinel is never equal to a plain record
 * that has the same default field values.
 */
package com.renrovo.overlays.data;

import org.joda.time.DateTime;

public class OverlayData
{
	/**
	 * Equality here depends on type alone, so every InvalidOverlayData equals every other
	 * InvalidOverlayData.
	 */
	private static class InvalidOverlayData extends OverlayData
	{
		@Override
		public boolean equals(Object o) {
			return o instanceof InvalidOverlayData;
		}
	}

	private static class EmptyOverlayData extends OverlayData
	{
		@Override
		public boolean equals(Object o) {
			return o instanceof EmptyOverlayData;
		}
	}

	public static final OverlayData Empty = new EmptyOverlayData();
	public static final OverlayData Invalid = new InvalidOverlayData();

	public String Id;
	public DateTime TimeCode;
	public String TrackID;

	/**
	 * The defaults keep all fields non-null, and TimeCode starts at millisecond 0, so a default
	 * record sorts at the very start of a timeline.
	 */
	public OverlayData() {
		Id = "";
		TrackID = "";
		TimeCode = new DateTime(0);
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((Id == null) ? 0 : Id.hashCode());
		result = prime * result
				+ ((TimeCode == null) ? 0 : TimeCode.hashCode());
		result = prime * result
				+ ((TrackID == null) ? 0 : TrackID.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// getClass is used rather than instanceof, so a plain default record and Empty hash alike
		// but are never equal.
		if (getClass() != obj.getClass())
			return false;
		OverlayData other = (OverlayData) obj;
		if (Id == null) {
			if (other.Id != null)
				return false;
		} else if (!Id.equals(other.Id))
			return false;
		if (TimeCode == null) {
			if (other.TimeCode != null)
				return false;
		} else if (!TimeCode.equals(other.TimeCode))
			return false;
		if (TrackID == null) {
			if (other.TrackID != null)
				return false;
		} else if (!TrackID.equals(other.TrackID))
			return false;
		return true;
	}

}
