/*
 * String constants that name item behaviours, each value being the flag name itself.
 * ToSectionConverter checks HAS_ADVERTISING through Item.hasBehavior before it reads an item's
 * Advertising extension.
 */
package com.renrovo.pocket.data;

public class Behaviours {
	public static final String EXTERNAL = "isExternalLink";
	public static final String YOUTUBE_VIDEO = "isYoutubeVideo";
	public static final String VIDEO = "isVideo";
	public static final String HOME = "isHome";
	public static final String PHOTOGALLERY = "isPhotogallery";
	public static final String CONTACT_US = "isContactUs";
	public static final String DETAIL_RELATED = "isDetailsRelated";
	/**
	 * Not the same as HAS_ADVERTISING below: the two values are different strings, so an item
	 * flagged with one does not match the other.
	 */
	public static final String HAS_ADV = "hasAdv";
	public static final String THIRD_RAIL = "isThirdRail";
	public static final String REMOTE_NOTIFICATION = "addToRemoteNotification";
	public static final String HAS_DIVA = "hasDiva";
	public static final String NO_NAVIGATE = "noNavigate";
	public static final String ISPREMIUM = "isPremium";
	public static final String HAS_INTERSTITIAL = "hasInterstitial";
	public static final String ISLIVEBLOGGING = "isLiveblogging";
	public static final String HASAPPPARAMETERS = "hasAppParameters";
	public static final String ADD_TO_CALENDAR = "addToCalendar";
	public static final String HAS_ADVERTISING = "hasAdvertising";
	public static final String HAS_MATCH = "hasMatch";
	public static final String HAS_SUGGESTED = "hasSuggested";
	public static final String HAS_TRACKING = "hasTracking";
}
