/*
 * Marker value carrying a float position, a key video reference and its version, a Joda DateTime,
 * an id, a platforms-accepted flag and a type string. Equality and hashing cover exactly those
 * seven values, and no setters exist.
 */
package com.renrovo.timeline.models;

import org.joda.time.DateTime;

public class MulticamMarker
{
	private int imageResource;
	private String keyVideoRef;
	private String videoRefVersion;
	private final float normalPosition;
	private final DateTime time;
	private String id;
	private boolean multicamPlatformsAccepted;
	private String multicamType;

	public MulticamMarker(float normalPosition, String keyVideoRef, String videoRefVersion, boolean multicamPlatformsAccepted, DateTime time, String id, String multicamType)
	{
		this.normalPosition = normalPosition;
		this.keyVideoRef = keyVideoRef;
		this.videoRefVersion = videoRefVersion;
		this.time = time;
		this.id = id;
		this.multicamPlatformsAccepted = multicamPlatformsAccepted;
		this.multicamType = multicamType;
	}

	/**
	 * Returns the same field as getVideoRef.
	 */
	public String getKeyVideoReferences()
	{
		return this.keyVideoRef;
	}

	public DateTime getTime()
	{
		return this.time;
	}

	public float getPosition()
	{
		return this.normalPosition;
	}

	public String getVideoRef() {
		return keyVideoRef;
	}

	public String getVideoRefVersion() {
		return videoRefVersion;
	}

	public String getId() {
		return id;
	}

	public boolean isMulticamPlatformsAccepted() {
		return multicamPlatformsAccepted;
	}

	public String getMulticamType() {
		return multicamType;
	}

	@Override
	public boolean equals(Object o)
	{
		if (this == o) return true;
		if (!(o instanceof MulticamMarker)) return false;

		MulticamMarker that = (MulticamMarker) o;

		// Float.compare counts NaN as equal to itself and tells -0.0f apart from 0.0f, which ==
		// would not.
		if (Float.compare(that.normalPosition, normalPosition) != 0) return false;
		if (multicamPlatformsAccepted != that.multicamPlatformsAccepted) return false;
		// Calls equals directly on the reference fields, so a null id, time, video reference,
		// version or type here throws NullPointerException.
		if (!id.equals(that.id)) return false;
		if (!time.equals(that.time)) return false;
		if (!keyVideoRef.equals(that.keyVideoRef)) return false;
		if (!videoRefVersion.equals(that.videoRefVersion)) return false;
		return multicamType.equals(that.multicamType);

	}

	@Override
	public int hashCode()
	{
		int result = id.hashCode();
		// Both zeros hash to 0 because -0.0f == +0.0f is true; any other position mixes in its raw
		// float bits.
		result = 31 * result + (normalPosition != +0.0f ? Float.floatToIntBits(normalPosition) : 0);
		result = 31 * result + time.hashCode();
		result = 31 * result + keyVideoRef.hashCode();
		result = 31 * result + videoRefVersion.hashCode();
		result = 31 * result + (multicamPlatformsAccepted ? 1 : 0);
		result = 31 * result + multicamType.hashCode();
		return result;
	}
}
