/*
 * Turns taps on bare screen into dismiss actions for overlays, popovers and navigation. A touch
 * listener on the injected root records whether the press and the release each landed inside the
 * root and outside every visible overlay. If both did, and the release is not too close to the
 * previous one, one handler acts: visible popovers close first, otherwise an open navigation ends,
 * otherwise pinned overlays toggle. Pinned overlay names live in a list that is created after
 * injection. Query methods look up overlay and popover visibility by name.
 */
package com.renrovo.core;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.renrovo.commons.common.ILogger;
import com.renrovo.commons.common.Iterables;
import com.renrovo.commons.common.NullLogger;
import com.renrovo.commons.ioc.IInjector;
import com.renrovo.commons.reactive.Predicate;
import com.renrovo.core.interfaces.IOverlayManager;
import com.renrovo.core.interfaces.IOverlayNavigationManager;
import com.renrovo.core.interfaces.IPopoverManager;
import com.renrovo.core.interfaces.IScreenManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ScreenManager implements IScreenManager {
	
	@IInjector.Inject
	private ILogger logger = NullLogger.instance;
	
	/**
	 * Minimum gap between consecutive releases for a release to count as a tap; a release within
	 * this many milliseconds of the previous one is ignored.
	 */
	private static long DOUBLE_TAP_INTERVAL = 200; //ms
	
	/**
	 * Set on each press and each release: whether that point hit the root outside all visible
	 * overlays. A tap acts only when both are true.
	 */
	private boolean insideDown;
	private boolean insideUp;
	/**
	 * Time of the previous release in ms; starting at 0 lets the first release always count.
	 */
	private long timeUp;
	
	/**
	 * Names of overlays whose visibility a tap toggles; created() allocates it, so it must run
	 * before pinOverlay or unpinOverlay.
	 */
	private List<String> pinnedOverlays;
	
	@IInjector.Inject
	private IOverlayManager baseOverlayManager;
	
	@IInjector.Inject
	private IPopoverManager popoverManager;
	
	@IInjector.Inject
	private IOverlayNavigationManager navigationManager;
	
	@IInjector.Inject
	private ViewGroup root;
	
	private Predicate<OverlayInfo> isVisible = new Predicate<OverlayInfo>(){
							@Override
							public Boolean invoke(OverlayInfo obj) {
								// Null entries count as hidden.
								return obj == null ? false : obj.visible;
							}
						};

		private Predicate<OverlayInfo> isVisibleAndNotMenuOrPinned = new Predicate<OverlayInfo>(){
			@Override
			public Boolean invoke(OverlayInfo obj) {
				return obj.visible && !pinnedOverlays.contains(obj.name) ? obj.name.contains("overlaymenu") ? false : true : false;
			}
		};		
		
		private Predicate<OverlayInfo> isPinned = new Predicate<OverlayInfo>(){
			@Override
			public Boolean invoke(OverlayInfo obj) {
				// Matches list entries whose name is among the pinned names.
				return obj != null && pinnedOverlays.contains(obj.name);
			}
		};		
		
	/**
	 * Runs after injection because it needs root; it allocates the pinned list and installs the
	 * touch handling that drives every tap action.
	 */
	@IInjector.InjectCompleted
	protected void created(){
		pinnedOverlays = new ArrayList<String>();
		
		root.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					insideDown = matchContainer((int)event.getRawX(), (int)event.getRawY());
					break;
				case MotionEvent.ACTION_UP:
					long timeUpTemp = System.currentTimeMillis();
					insideUp = matchContainer((int)event.getRawX(), (int)event.getRawY());
					// Example: releases at 1000 and 1150 ms; the second is ignored because 150 ≤
					// 200. timeUp still moves to 1150, so a third release at 1300 is also ignored.
					if(timeUpTemp - timeUp > DOUBLE_TAP_INTERVAL)
						screenTap();
					timeUp = timeUpTemp;
					break;
				}
				// Consuming every event keeps the root receiving the release that follows a press.
				return true;
			}
		});
	}
	
	public void pinOverlay(String overlayFriendlyName){
		// Duplicates are skipped, so one unpinOverlay call fully unpins a name.
		if(!pinnedOverlays.contains(overlayFriendlyName))
			pinnedOverlays.add(overlayFriendlyName);
	}
	
	public void unpinOverlay(String overlayFriendlyName){
		pinnedOverlays.remove(overlayFriendlyName);
	}
	
	
	/**
	 * The handlers run in priority order, and a later one runs only when the earlier ones found
	 * nothing to do.
	 */
	private void screenTap(){
		boolean ret = false;
		if(insideDown && insideUp) {
			ret = handlePopover();
			if(!ret)
				ret = handleNavigation();
			if(!ret)
				ret = handlePinned();
		}
	}
	
	// True when the point lies inside the root but outside every visible overlay.
	private boolean matchContainer(int absX, int absY){
		boolean ret = false;
		if(root != null) {
			// One Rect is reused for the root test and every overlay test.
			Rect rect = new Rect();
			
			ret = isInsideRect(root, rect, absX, absY);
			
			if(ret){
				ret = true;
				
				List<OverlayInfo> infos = Iterables.monoFrom(baseOverlayManager.list()).where(isVisible).toList();
				for(OverlayInfo info : infos) {
					// A visible overlay covering the point means the touch fell on that overlay,
					// not on bare screen.
					if(isInsideRect(info.instanceView, rect, absX, absY)) {
						ret = false;
						break;
					}
				}
				
			}
		}
		return ret;
	}
	
	/**
	 * The view position and the raw event coordinates are both screen-absolute. Rect.contains
	 * excludes the right and bottom edges: a 50x40 view at (100,200) gives (100,200,150,240), so
	 * x=150 misses.
	 */
	private boolean isInsideRect(View view, Rect recycleRect, int x, int y) {
		int[] _outPos = new int[2];
		view.getLocationOnScreen(_outPos);
		recycleRect.set(_outPos[0], _outPos[1], _outPos[0] + view.getWidth(), _outPos[1] + view.getHeight());
		return recycleRect.contains(x, y);
	}
	
	private boolean handlePopover(){
		boolean ret = false;
		// All visible popovers are hidden in one begin/commit batch; returns true if there were
		// any, which ends the tap there.
		List<OverlayInfo> infos = Iterables.monoFrom(popoverManager.list()).where(isVisible).toList();
		if(infos.size() > 0) {
			ret = true;
			popoverManager.begin();
			for(OverlayInfo i : infos)
				popoverManager.hide(i.name);
			popoverManager.commit();
		}
		return ret;
	}
	
	private boolean handleNavigation(){
		boolean ret = false;		
		if(navigationManager.isNavigationBegun()) {
			ret = true;	
			navigationManager.end();
		}
		
		return ret;
	}
	
	/**
	 * Returns false only when no listed overlay is pinned. Otherwise it toggles: if any pinned
	 * overlay is visible, just the visible ones are hidden; if none is, all pinned ones are shown.
	 * With pinned A visible and B hidden, one call hides A, and the next shows both A and B.
	 */
	private boolean handlePinned(){
		boolean ret = true;
		List<OverlayInfo> infos  = Iterables.monoFrom(baseOverlayManager.list()).where(isPinned).toList();
		if(infos.size() < 1)
			ret = false;
		else {
			
			List<OverlayInfo> visibles = Iterables.monoFrom(infos).where(isVisible).toList();
			
			if(visibles.size() > 0) {
				baseOverlayManager.begin();
				for(OverlayInfo info : visibles)
					baseOverlayManager.hide(info.name);
				baseOverlayManager.commit();
			} else {
				baseOverlayManager.begin();
				for(OverlayInfo info : infos)
					baseOverlayManager.show(info.name);
				baseOverlayManager.commit();
			}
		}
		
		return ret;
	}
	

	/**
	 * Matches on the name alone; callers read visible from the entry that is found.
	 */
	private static Predicate<OverlayInfo> isVisibleTheSpecificOverlay(final String location){
		Predicate<OverlayInfo> isVisibleTheSpecificOverlay = new Predicate<OverlayInfo>(){
			@Override
			public Boolean invoke(OverlayInfo obj) {
				return obj.name.equals(location) ? true : false;
			}
		};
		return isVisibleTheSpecificOverlay;
	}
 
	/**
	 * Searches only pinned overlays, so an unpinned overlay with this name gives false.
	 */
	public boolean overlayPinnedVisibile(String location){
		List<OverlayInfo> infos = Iterables.monoFrom(baseOverlayManager.list()).where(isPinned).toList();
		OverlayInfo overlay = Iterables.monoFrom(infos).where(isVisibleTheSpecificOverlay(location)).firstOrDefault();
		return overlay != null ? overlay.visible : false;
	}	
	
	public boolean overlayVisible(String overlayName){
		List<OverlayInfo> infos = Iterables.monoFrom(baseOverlayManager.list()).toList();
		OverlayInfo overlay = Iterables.monoFrom(infos).where(isVisibleTheSpecificOverlay(overlayName)).firstOrDefault();
		return overlay != null ? overlay.visible : false;
	}
	
	/**
	 * Toggles like a tap: if any pinned overlay is visible, the pinned ones are hidden instead of
	 * shown.
	 */
	public void showAllpinned(){
		handlePinned();
	}
	
	public boolean popoverVisible(String overlayName){
		List<OverlayInfo> infos = Iterables.monoFrom(popoverManager.list()).toList();
		OverlayInfo overlay = Iterables.monoFrom(infos).where(isVisibleTheSpecificOverlay(overlayName)).firstOrDefault();
		return overlay != null ? overlay.visible : false;
	}	
	
	/**
	 * Unlike a tap, all three handlers run regardless of earlier results, so pinned overlays are
	 * also toggled.
	 */
	public void hideAll(){
		handlePopover();
		handleNavigation();
		handlePinned();
	}
	
}
