/*
 * Holds the layout resource id that OverlayHtmlFactory inflates for every HTML overlay, plus a
 * command for opening video.
 */
package com.renrovo.overlay.html;

import com.renrovo.commons.binding.interfaces.ICommand;

public class ModuleHtmlConfig 
{
	private int layoutId;

	public ModuleHtmlConfig(int layoutId, ICommand onOpenVideoCommand)
	{
		this.layoutId = layoutId;
		this.openVideo = onOpenVideoCommand;
	}
	
	public int getLayoutId() { return this.layoutId; }

	private ICommand openVideo;
	public ICommand getCommandOpenVideo() {
		return openVideo;
	}
}
