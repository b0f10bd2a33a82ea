/*
 * Picks from a layout's asset list the asset for one target name that best fits a display size,
 * returning a default Asset when nothing fits.
 */
package com.renrovo.multicam;

import com.renrovo.commons.common.Iterables;
import com.renrovo.commons.reactive.Predicate;

public class MulticamResolver {


	public MulticamPlaygroundCamerasEntry.Asset bestEntry(MulticamPlaygroundCamerasEntry obj, final String pngEntryTarget, int displayWidth, int displayHeight) {
		
		// With no cameras, a default Asset is returned even if assets exist, so every path returns
		// a non-null value.
		if (obj == null || obj.Cameras == null || obj.Cameras.size() < 1)
			return new MulticamPlaygroundCamerasEntry.Asset();
		
		MulticamPlaygroundCamerasEntry.Asset ret = null;
		int prevWidth = 0;
		int prevHeight = 0;
		
		for (MulticamPlaygroundCamerasEntry.Asset assetEntry : Iterables.monoFrom(obj.AssetsList.Assets).where(new Predicate<MulticamPlaygroundCamerasEntry.Asset>(){
																			@Override
																			public Boolean invoke(MulticamPlaygroundCamerasEntry.Asset obj) {
																				// Target names are matched ignoring case.
																				return obj.Target.equalsIgnoreCase(pngEntryTarget);
																			}
																		})) {
			// An asset is kept when the display is at least its target size and both its target
			// width and height exceed the best so far. On a 1080x1920 display, assets at 720x1280
			// and 1080x1920 both fit, and the second replaces the first. An asset larger in only
			// one dimension is skipped, and a zero target width or height never wins because both
			// limits start at 0.
			if (displayWidth >= assetEntry.Targetwidth && assetEntry.Targetwidth > prevWidth && displayHeight >= assetEntry.Targetheight && assetEntry.Targetheight > prevHeight) {
				prevWidth = assetEntry.Targetwidth;
				prevHeight = assetEntry.Targetheight;
				ret = assetEntry;
			}
		}
		
		if(ret == null)
			ret = new MulticamPlaygroundCamerasEntry.Asset();
		
		return ret;
	}
}
