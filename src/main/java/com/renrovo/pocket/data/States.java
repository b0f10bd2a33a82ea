/*
 * String constants that name item state flags such as current, big, live, header and footer. Each
 * value is the flag string itself; IS_SHARABLE, for example, holds isShareable.
 */
package com.renrovo.pocket.data;

public class States {
	
	public static final String CURRENT = "isCurrent";
	public static final String BIG = "isBig";
	public static final String INFO_ITEM = "isInfoItem";
	public static final String LIVE = "isLive";
	public static final String SMALL = "isSmall";
	public final static String FOOTER = "isFooter";
	public final static String HEADER = "isHeader";

	public final static String BIG_THUMB = "isBigThumb";

	public final static String MEDIUM = "isMedium";
	public static final String IS_SHARABLE = "isShareable";
    public static final String IS_NEWS_LAYOUT = "isNewsLayout";
}
