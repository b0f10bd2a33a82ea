/*
 * Carries one overlay's settings. Placement and animation go to the base config, while the feed
 * URL, title word tag, behavior, feed format, analytics values and id stay here.
 */
package com.renrovo.videolist.overlay;

import com.renrovo.core.OverlayConfigBase;

public class OverlayVideoListConfig extends OverlayConfigBase {
    public final String url;
    public final String behavior;
	public final String wordTag;
	public final String feedFormat;
	public final String analyticBehavior;
	public final String analyticTag;
	/**
	 * The settings index, which also appears in the overlay name and the action-item name.
	 */
	public final int id;
	
	public OverlayVideoListConfig(String defaultOverlayLocation, String defaultOverlayAnimation, String url, String wordTag,  String behavior, String analyticBehavior, String feedFormat, String analyticTag, int id) {
		super(defaultOverlayLocation, defaultOverlayAnimation);
		this.url = url;
		this.behavior = behavior;
		this.wordTag = wordTag;
		this.feedFormat = feedFormat;
		this.analyticTag = analyticTag;
		this.id = id;
		this.analyticBehavior = analyticBehavior;
	}
}
