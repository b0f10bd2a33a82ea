/*
 * Sets up the action bar each time the fragment handler reports a context change. The
 * "SearchResult" context gets one custom layout with home navigation off, and the search text
 * listener is wired up; every other context gets a second layout with up navigation on. The
 * subscription lasts until dispose is called. Both runnables reach the action bar through the
 * bootstrapper's activity, not through the activity passed to the constructor.
 */
package com.renrovo.pocket.filter;

import android.app.Activity;

import com.renrovo.pocket.App;
import com.renrovo.pocket.olympics.R;
import com.renrovo.pocket.search.SearchOverAllHandler;
import com.renrovo.commons.reactive.Action;
import com.renrovo.commons.reactive.IDisposable;
import com.renrovo.commons.reactive.IObservable;
import com.renrovo.commons.reactive.IScheduler;
import com.renrovo.commons.reactive.Observers;
import com.renrovo.tdmf.FragmentHandler;
import com.renrovo.tdmf.interfaces.ITDMFObservableFactory;

public class ActionBarObserver implements IDisposable{
	private SearchOverAllHandler searchHandler;
	
	private IDisposable subscription;
	public ActionBarObserver(IObservable<String> contexts, final ITDMFObservableFactory observables, IScheduler notificationScheduler, final Activity activity, final FragmentHandler fragmentHandler) {
        // Looked up once here and reused on every change to the search context.
        searchHandler = SearchOverAllHandler.getSearchInstance();

    subscription = fragmentHandler
    		.contextChangeNotifications()
    		.subscribe(Observers.fromAction(new Action<String>(){
    			
    			public void invoke(String obj) {
    				// The comparison ignores case, so "searchresult" also selects the search
    				// layout.
    				if(obj.equalsIgnoreCase("SearchResult")){
    					actionBarCustomView.run();
    					searchHandler.setEditTextListener();
    				} else {
    				    actionBarCustomView1.run();
    				}
    				
    			}
    		}));
    
    }

    /**
     * Stops the context notifications; neither runnable runs again after this.
     */
    @Override
	public void dispose() {
		subscription.dispose();
	}
	
		
	/**
	 * Layout for contexts other than search: the home button and up arrow are enabled, and the
	 * title and home icon are hidden.
	 */
	private Runnable actionBarCustomView1 = new Runnable() {
		public void run() {
			// Does nothing when the activity has no action bar.
			if(App.getInstance().getBootstrapper().getActivity().getActionBar()!=null){
	 		   	App.getInstance().getBootstrapper().getActivity().getActionBar().setDisplayShowCustomEnabled(true);
				App.getInstance().getBootstrapper().getActivity().getActionBar().setHomeButtonEnabled(true);
				App.getInstance().getBootstrapper().getActivity().getActionBar().setDisplayHomeAsUpEnabled(true);
				App.getInstance().getBootstrapper().getActivity().getActionBar().setDisplayShowHomeEnabled(false);
				App.getInstance().getBootstrapper().getActivity().getActionBar().setDisplayShowTitleEnabled(false);
				App.getInstance().getBootstrapper().getActivity().getActionBar().setCustomView(R.layout.custom_view_action_bar_rio2016);
			}
		}
	};
	/**
	 * Layout for the search result context: home and up navigation are disabled, and the options
	 * menu is invalidated so it is rebuilt for this view.
	 */
	private Runnable actionBarCustomView = new Runnable(){
		public void run() {
			if(App.getInstance().getBootstrapper().getActivity().getActionBar()!=null){
				App.getInstance().getBootstrapper().getActivity().getActionBar().setDisplayShowCustomEnabled(true);
				App.getInstance().getBootstrapper().getActivity().getActionBar().setHomeButtonEnabled(false);
				App.getInstance().getBootstrapper().getActivity().getActionBar().setDisplayHomeAsUpEnabled(false);
				App.getInstance().getBootstrapper().getActivity().getActionBar().setDisplayShowHomeEnabled(false);
				App.getInstance().getBootstrapper().getActivity().getActionBar().setDisplayShowTitleEnabled(false);
				App.getInstance().getBootstrapper().getActivity().getActionBar().setCustomView(R.layout.custom_view_action_bar_rio2016_2);
				App.getInstance().getBootstrapper().getActivity().invalidateOptionsMenu();
			}
		}
		
	};
}
