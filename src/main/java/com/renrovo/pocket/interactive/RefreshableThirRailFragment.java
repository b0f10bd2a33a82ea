/*
 * Adds pull-to-refresh to a third-rail screen. When the layout contains the swipe layout, a pull
 * asks the navigation manager to reload the third rail. It then subscribes to the "ThirdRail" data
 * stream and hides the spinner on the UI thread once the data leaves the Loading state. Each pull
 * creates a new subscription; none is kept in a field.
 */
package com.renrovo.pocket.interactive;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.renrovo.commons.interactive.UiThreadScheduler;
import com.renrovo.pocket.App;
import com.renrovo.pocket.interfaces.IServiceLocator;
import com.renrovo.pocket.olympics.R;
import com.renrovo.commons.reactive.Action;
import com.renrovo.commons.reactive.Func;
import com.renrovo.commons.reactive.Observables;
import com.renrovo.commons.reactive.Observers;
import com.renrovo.tdmf.TDMFData;
import com.renrovo.tdmf.interfaces.INavigationManager;
import com.renrovo.tdmf.interfaces.ITDMFObservableFactory;
import com.renrovo.tdmf.ui.BindableFragment;

public class RefreshableThirRailFragment extends BindableFragment implements SwipeRefreshLayout.OnRefreshListener {
	/**
	 * Services are resolved while the fragment is constructed, so the application singleton must
	 * already be set up. The locator field is declared first because the two fields after it read
	 * it in their initialisers.
	 */
	private IServiceLocator serviceLocator = App.getInstance();
	private INavigationManager navigationManager = serviceLocator.getService(INavigationManager.class);
	private ITDMFObservableFactory observableFactory = serviceLocator.getService(ITDMFObservableFactory.class);
	private SwipeRefreshLayout swipeRefreshLayout;
	

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// findViewById returns null when the inflated layout has no view with this id; in that
		// case no refresh listener is attached and later null checks skip the spinner calls.
		swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.pull_to_refresh_layout);
		if (swipeRefreshLayout != null) {
			swipeRefreshLayout.setColorSchemeResources(
					R.color.progress1, R.color.progress2, R.color.progress3, R.color.progress4);
			// Registering this fragment as listener is what routes a pull gesture to onRefresh
			// below.
			swipeRefreshLayout.setOnRefreshListener(this);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		
	}
	
	/**
	 * Lets through any state other than Loading, for example Ready or Failed, so the spinner stops
	 * whether the reload succeeded or not.
	 */
	private Func<TDMFData, Boolean> notLoading() {
		return new Func<TDMFData, Boolean>() {
			@Override
			public Boolean invoke(TDMFData tdmfData) {
				return (tdmfData.getState() != TDMFData.State.Loading);
			}
		};
	}
	
	@Override
	public void onRefresh() {
		// The reload is requested first; the subscription below then reacts to every later
		// non-loading emission, not only the first one.
		navigationManager.reloadThirRail();
		Observables.from(observableFactory.observableFor("ThirdRail"))
				.where(notLoading())
				.observeOn(UiThreadScheduler.instance)
				.subscribe(Observers.fromAction(new Action<TDMFData>(){
					
					@Override
					public void invoke(final TDMFData tdmfData) {
						if (swipeRefreshLayout != null) {
							swipeRefreshLayout.setRefreshing(false);
						}
					}
				}));
	}
	
}
