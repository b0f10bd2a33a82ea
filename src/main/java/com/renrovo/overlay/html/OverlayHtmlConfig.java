/*
 * Config for an HTML overlay. It holds the track id that selects the overlay's data, and an
 * optional PNG entry whose width and height size the view before the first page loads.
 */
package com.renrovo.overlay.html;

import com.renrovo.core.OverlayConfigBase;
import com.renrovo.overlays.data.OverlayEntry;

public class OverlayHtmlConfig extends OverlayConfigBase
{
	private String trackId;
	private OverlayEntry.PngEntry initialPngEntry;
	
	/**
	 * Leaves initialPngEntry null, so hasInitialPngEntry returns false and HtmlViewModel skips the
	 * initial sizing.
	 */
	public OverlayHtmlConfig(String defaultLocation, String defaultAnimation, String trackId) 
	{
		super(defaultLocation, defaultAnimation);
		this.trackId = trackId;
	}
	
	public OverlayHtmlConfig(String defaultLocation, String defaultAnimation, String trackId, OverlayEntry.PngEntry initialPngEntry) 
	{
		super(defaultLocation, defaultAnimation);
		this.trackId = trackId;
		this.initialPngEntry = initialPngEntry;
	}
	
	public String getTrackId()
	{
		return this.trackId;
	}	
	
	public OverlayEntry.PngEntry getInitialPngEntry()
	{
		return this.initialPngEntry;
	}
	
	public boolean hasInitialPngEntry()
	{
		return this.initialPngEntry != null;
	}
}
