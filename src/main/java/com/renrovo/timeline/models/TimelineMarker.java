/*
 * Value object for a timeline marker: a float position, an image resource id, a start game time
 * string, a view flag and an IViewRendererFromTimelineMarker. All are set once in the constructor
 * and compared field by field in equals and hashCode.
 */
package com.renrovo.timeline.models;

import com.renrovo.timeline.drawables.IViewRendererFromTimelineMarker;

public class TimelineMarker
{
	private final float normalPosition;
	private final int imageResource;
	private final String startGameTime;
	private final boolean isView;

	/**
	 * Not declared final, but nothing in this class reassigns it after construction.
	 */
	private IViewRendererFromTimelineMarker classCreator;

	public TimelineMarker(float normalPosition, int imageResource, String startGameTime, boolean isView, IViewRendererFromTimelineMarker classCreator)
	{
		this.normalPosition = normalPosition;
		this.imageResource = imageResource;
		this.startGameTime = startGameTime;
		this.isView = isView;
		this.classCreator = classCreator;
	}

	public String getStartGameTime()
	{
		return startGameTime;
	}

	public float getPosition()
	{
		return this.normalPosition;
	}

	public int getImageResource()
	{
		return this.imageResource;
	}

	public boolean isView()
	{
		return this.isView;
	}

	public IViewRendererFromTimelineMarker getClassCreator()
	{
		return classCreator;
	}

	@Override
	public boolean equals(Object o)
	{
		if (this == o) return true;
		if (!(o instanceof TimelineMarker)) return false;
		TimelineMarker that = (TimelineMarker) o;
		if (imageResource != that.imageResource) return false;
		if (isView != that.isView) return false;
		if (Float.compare(that.normalPosition, normalPosition) != 0) return false;
		// Null-safe: two null classCreator values, or two null startGameTime values, count as
		// equal instead of throwing.
		if (classCreator != null ? !classCreator.equals(that.classCreator) : that.classCreator != null)
			return false;
		return !(startGameTime != null ? !startGameTime.equals(that.startGameTime) : that.startGameTime != null);
	}

	@Override
	public int hashCode()
	{
		// Both float zeros hash to 0 here; the remaining fields are folded in with the usual
		// multiplier of 31.
		int result = (normalPosition != +0.0f ? Float.floatToIntBits(normalPosition) : 0);
		result = 31 * result + imageResource;
		result = 31 * result + (classCreator != null ? classCreator.hashCode() : 0);
		result = 31 * result + (startGameTime != null ? startGameTime.hashCode() : 0);
		result = 31 * result + (isView ? 1 : 0);
		return result;
	}
}
