package com.renrovo.pocket.interactive;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.renrovo.interactive.UiThreadScheduler;
import com.renrovo.pocket.App;
import com.renrovo.pocket.interfaces.IServiceLocator;
import com.renrovo.pocket.olympics.R;
import com.renrovo.reactive.Action;
import com.renrovo.reactive.Func;
import com.renrovo.reactive.Observables;
import com.renrovo.reactive.Observers;
import com.renrovo.tdmf.TDMFData;
import com.renrovo.tdmf.interfaces.INavigationManager;
import com.renrovo.tdmf.interfaces.ITDMFObservableFactory;
import com.renrovo.tdmf.ui.BindableFragment;

public class RefreshableThirRailFragment extends BindableFragment implements SwipeRefreshLayout.OnRefreshListener {
	private IServiceLocator serviceLocator = App.getInstance();
	private INavigationManager navigationManager = serviceLocator.getService(INavigationManager.class);
	private ITDMFObservableFactory observableFactory = serviceLocator.getService(ITDMFObservableFactory.class);
	private SwipeRefreshLayout swipeRefreshLayout;
	

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.pull_to_refresh_layout);
		if (swipeRefreshLayout != null) {
			swipeRefreshLayout.setColorSchemeResources(
					R.color.progress1, R.color.progress2, R.color.progress3, R.color.progress4);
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
