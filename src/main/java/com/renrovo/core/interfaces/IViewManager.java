/*
 * Adds views by id with a location and zone, removes them, and triggers enter and exit by id, each
 * call returning the manager.
 */
package com.renrovo.core.interfaces;

import android.view.View;

public interface IViewManager {

	IViewManager addViewById(final String viewID, final View view,final String locationView, final String zone);
	IViewManager removeViewByid(final String viewID, final View[] views);
	IViewManager enterViewById(final String viewID);
	IViewManager exitViewById(final String viewID);
	
}
