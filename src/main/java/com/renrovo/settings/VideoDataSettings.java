/*
 * Video data settings; the poll interval is text such as "00:00:30", assigned unparsed.
 */
package com.renrovo.settings;

public class VideoDataSettings {
	public String url = "";
	public String videoId = "";
	public String pollMilliseconds = "00:00:30";
}
