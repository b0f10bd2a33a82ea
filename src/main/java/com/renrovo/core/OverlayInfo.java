/*
 * Record of one created overlay: its name, the location and animation it was added with, its
 * instance and view, and a mutable visible flag that show and hide set.
 */
package com.renrovo.core;

import android.view.View;

import com.renrovo.core.interfaces.IOverlay;

public class OverlayInfo {
	public OverlayInfo(String name, String location, String animation, IOverlay instance, View instanceView) {
		this.name = name;
		this.location = location;
		this.animation = animation;
		this.instance = instance;
		this.instanceView = instanceView;
	}
	public final String name;
	public final String location;
	public final String animation;
	public boolean visible;
	public final IOverlay instance;
	public final View instanceView;
}
