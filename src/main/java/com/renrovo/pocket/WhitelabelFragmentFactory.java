/*
 * Chooses the Fragment subclass for a navigation context name, while the superclass receives the
 * view mappings and binder. Splash, PhotoListDetails and Settings must match exactly; ThirdRail,
 * Search, SearchResult and ReleatedVideo match ignoring case. Any other name gets a
 * RefreshableFragment, and a null context throws NullPointerException.
 */
package com.renrovo.pocket;

import android.app.Fragment;

import com.renrovo.commons.binding.interfaces.IViewBinder;
import com.renrovo.pocket.interactive.FragmentSearchResult;
import com.renrovo.pocket.interactive.PhotoGalleryFragment;
import com.renrovo.pocket.interactive.RefreshableFragment;
import com.renrovo.pocket.interactive.RefreshableThirRailFragment;
import com.renrovo.pocket.interactive.SettingsFragment;
import com.renrovo.pocket.interactive.SplashFragment;
import com.renrovo.pocket.interactive.VideoReleatedFragment;
import com.renrovo.pocket.search.SearchDialogFragment;
import com.renrovo.tdmf.FragmentFactory;

import java.util.Map;

public class WhitelabelFragmentFactory extends FragmentFactory {
	
	public WhitelabelFragmentFactory(Map<String, Integer> fragmentToViewMappings, IViewBinder viewBinder) {
		super(fragmentToViewMappings, viewBinder);
	}
	
	@Override
	protected Fragment createFragmentForContext(String context) {
		return  context.equals("Splash") ? new SplashFragment() :
				context.equals("PhotoListDetails") ? new PhotoGalleryFragment() :
				context.equals("Settings") ? new SettingsFragment() :
				context.equalsIgnoreCase("ThirdRail") ? new RefreshableThirRailFragment() :
				context.equalsIgnoreCase("Search") ? new SearchDialogFragment() :
				context.equalsIgnoreCase("SearchResult") ? new FragmentSearchResult() :
				context.equalsIgnoreCase("ReleatedVideo") ? new VideoReleatedFragment() :
				new RefreshableFragment();
	}


}
