/*
 * Builds immutable command values, each tagged in name by one of the string constants below, with
 * only the fields that command uses filled in. Every factory goes through the same nine-argument
 * private constructor and passes empty strings for unused text fields, null for an unused
 * seekPosition and false for modalMode. Consumers should therefore read name first and then only
 * the fields that the matching factory sets.
 */
package com.renrovo.overlays.data;

import org.joda.time.Instant;

public class HtmlCommand
{    
    public static HtmlCommand nav(String trackId) 
	{
		return new HtmlCommand(Nav, trackId, "", null, "", "", "", "", false);
	}
	
	public static HtmlCommand nav2(String trackId, String location, String animation) 
	{
		return new HtmlCommand(Nav2, trackId, location, null, "", animation, "", "", false);
	}
	
	public static HtmlCommand close()
	{
		return new HtmlCommand(Close, "", "", null, "", "", "", "", false);
	}
	
	public static HtmlCommand closeAll()
	{
		return new HtmlCommand(CloseAll, "", "", null, "", "", "", "", false);
	}
	
	public static HtmlCommand link(String location) 
	{
		return new HtmlCommand(Link, "", location, null, "", "", "", "", false);
	}
	
	public static HtmlCommand videoSeekAbs(Instant seekPosition)
	{
		return new HtmlCommand(VideoSeekAbs, "", "", seekPosition, "", "", "", "", false);
	}
	
	public static HtmlCommand videoLink(String videoId, boolean modalMode)
	{
		return new HtmlCommand(VideoLink, "", "", null, "", "", "", videoId, modalMode);
	}
	
	/**
	 * The position arrives as a string and is stored in videoLinkPosition, while seekPosition
	 * stays null; VideoSeekAbs is the only kind that carries an Instant.
	 */
	public static HtmlCommand videoLinkSeekAbs(String videoId, boolean modalMode, String videoLinkPosition)
	{
		return new HtmlCommand(VideoLinkSeekAbs, "", "", null, videoLinkPosition, "", "", videoId, modalMode);
	}
	
	public static HtmlCommand d3InternalTracking(String trackingId)
	{
		return new HtmlCommand(D3InternalTracking, "", "", null, "", "", trackingId, "", false);
	}
	
	public static final String Nav = "Nav";
	public static final String Nav2 = "Nav2";
	public static final String Close = "Close";
	public static final String CloseAll = "CloseAll";
	public static final String Link = "Link";
	public static final String VideoSeekAbs = "VideoSeekAbs";
	public static final String VideoLink = "VideoLink";
	public static final String VideoLinkSeekAbs = "VideoLinkSeekAbs";
	/**
	 * This value is spelled differently from the constant's identifier, so comparisons should use
	 * the constant rather than a literal.
	 */
	public static final String D3InternalTracking = "d3_internal_tracking";

	public final String name;
	public final String trackId;
	public final String location;
	public final String animation;
	public final Instant seekPosition;
	public final String videoLinkPosition;
	public final boolean modalMode;
	public final String videoId;
	public final String trackingId;

	/**
	 * The parameter order differs from the field order (trackingId comes before videoId, and
	 * modalMode is last), so factory calls must follow this list and not the field declarations.
	 */
	private HtmlCommand(String name, String trackId, String location, Instant seekPosition, String videoLinkPosition, String animation, String trackingId, String videoId, boolean modalMode)
	{
		this.name = name;
		this.location = location;
		this.animation = animation;
		this.trackId = trackId;
		this.trackingId = trackingId;
		this.seekPosition = seekPosition;
		this.modalMode = modalMode;
		this.videoId = videoId;
		this.videoLinkPosition = videoLinkPosition;
	}
}
