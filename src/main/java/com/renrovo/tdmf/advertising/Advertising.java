/*
 * Read-only holder pairing an ad's view with its type and a flag that tells the presenter whether
 * a refresh broadcast may re-show it.
 */
package com.renrovo.tdmf.advertising;

import android.view.View;

public class Advertising
{
	private View view;
	private String type;
	private boolean refreshable;
	
	public Advertising(View view, String type, boolean refreshable) {
		this.view = view;
		this.type = type;
		this.refreshable = refreshable;
	}
	
	public View getView() {
		return view;
	}
	
	public String getType() {
		return type;
	}
	
	public boolean getRefreshable() {
		return refreshable;
	}
}
