package com.renrovo.settings;

import java.util.Arrays;
import java.util.List;

/**
 * Class group the core settings used by the framework that can be settable
 * through the configuration
 */
@ISettingsProvider.SettingsSection(name = "core.diva")
public class DivaCoreSettings {

	/**
	 * Lower-cases and splits on commas with no trimming: "*, Live" gives ["*", " live"]. An empty
	 * CSV gives [""]. The returned list has a fixed size.
	 */
	public List<String> getVideoKindsWithData() {
		return Arrays.asList(this.videoKindsWithDataCsv.toLowerCase().split(","));
	}

	public String videoKindsWithDataCsv = "*";

	/**
	 * enable commentary pages if exists
	 */
	public boolean isCommentaryEnabled = true;

	/**
	 * if the video starts from the beginning even if we are changing the page.
	 */
	public boolean vodVideoStartsSpoiled = false;

	/**
	 * enable trimmed chapters
	 */
	public boolean trimmedChapters = true;
	
	/**
	 * enable chapters
	 */
	public boolean chaptersEnabled = true;

	public boolean allowPathResolver = false;

	/**
	 * milliseconds back when seeking back with Live streams
	 */
	public String seekBackMilliseconds = "00:00:10";

	/**
	 * milliseconds subtracted from live streams position
	 */
	public String liveBackoff = "00:00";

	/**
	 * milliseconds subtracted from applications live streams position
	 */
	public String applicativeLiveBackOff = "00:00:20";

	/**
	 * base expected video duration
	 */
	public String baseExpectedVideoDuration = "02:00:00";
	/**
	 * Milliseconds for the same two hours as "02:00:00": 2 × 3600 × 1000 = 7200000.
	 */
	public static final int DEFAULT_BASEEXPECTEDVIDEODURATION = 7200000;

	/**
	 * the time between video analytics events sending
	 */
	public String videoAnalyticsEventFrequency = "00:02:00";

	/**
	 * Null defaults become "" when pushed, so a push then pull returns "" rather than null.
	 */
	public String maxBitrateKbps = null;
	public String minBitrateKbps = null;
	public String startingBitrateKbps = null;

	public String extension1 = null;
	public String extension2 = null;
	public String extension3 = null;
	public String extension4 = null;
	public String extension5 = null;

	public boolean allowStreamsLargerThanView = true;
	public boolean userAudioSelection = false;
	public boolean closedCaptionSelection = false;

}
