/*
 * Shows a related-videos dialog view bound to the "ReleatedVideo" view model. The view model and
 * the horizontal recycler are handed to the ReleatedVideoManager singleton, and its timer
 * subscription is started. Each Ready emission of the "ReleatedVideo" stream refreshes the
 * recycler after 500 ms and asks the manager to show it. On destroy the action bar, spacer and
 * advertising view are made visible again, the manager's countdown and context stack are reset,
 * the orientation handler is told to rotate to "Home", and the subscription is disposed.
 */
package com.renrovo.pocket.interactive;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renrovo.commons.binding.interfaces.IViewBinder;
import com.renrovo.commons.interactive.ViewModel;
import com.renrovo.pocket.App;
import com.renrovo.pocket.interfaces.IOrientationHandler;
import com.renrovo.pocket.interfaces.IServiceLocator;
import com.renrovo.pocket.olympics.R;
import com.renrovo.pocket.ui.BindableHorizontalRecyclerViewReleated;
import com.renrovo.pocket.video_releated.ReleatedVideoManager;
import com.renrovo.commons.reactive.Action;
import com.renrovo.commons.reactive.Func;
import com.renrovo.commons.reactive.IDisposable;
import com.renrovo.commons.reactive.Observables;
import com.renrovo.commons.reactive.Observers;
import com.renrovo.tdmf.TDMFData;
import com.renrovo.tdmf.interfaces.INavigationManager;
import com.renrovo.tdmf.interfaces.ITDMFObservableFactory;
import com.renrovo.tdmf.interfaces.IViewModelFactory;
import com.renrovo.tdmf.ui.BindableFragment;

public class VideoReleatedFragment extends BindableFragment{
	/**
	 * Declared first because the navigationManager initialiser below reads it; field initialisers
	 * run in declaration order before the constructor body.
	 */
	private IServiceLocator serviceLocator = App.getInstance();
	private ITDMFObservableFactory observableFactory;
	private IViewModelFactory viewModelFactory;
	private IViewBinder viewBinder;
	private IDisposable subscription3;
	private ViewModel viewModel;
	private Activity activity;
	private boolean isMainActivity = false;
	private boolean isVisible = false;
	private VideoReleatedFragment videoReletedFragment;
	private INavigationManager navigationManager = serviceLocator.getService(INavigationManager.class);
	private ReleatedVideoManager releatedVM = ReleatedVideoManager.getInstance();

	
	public VideoReleatedFragment() {
		super();
		observableFactory = serviceLocator.getService(ITDMFObservableFactory.class);
		viewModelFactory = serviceLocator.getService(IViewModelFactory.class);
		viewBinder = serviceLocator.getService(IViewBinder.class);				
	}

	
	@SuppressLint("InlinedApi")
	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		activity = this.getActivity();
		isMainActivity = activity instanceof MainActivity;
		
	    // The factory must return a ViewModel for this context, otherwise the cast throws.
	    this.viewModel = (ViewModel)viewModelFactory.viewModelFor("ReleatedVideo");
	    final View view = viewBinder.inflate(getActivity(), this.viewModel, R.layout.dialog_related, null);
	    videoReletedFragment = this;
	    // The manager gets the view model and recycler before the subscription, and the Ready
	    // handler below calls showRecycleView on it.
	    ReleatedVideoManager.getInstance().timerSubscription();
	    ReleatedVideoManager.getInstance().setReleatedViewModel(viewModel);
	    final  BindableHorizontalRecyclerViewReleated scrollVideo = (BindableHorizontalRecyclerViewReleated) view.findViewById(R.id.scrollableHorizontal);
	    ReleatedVideoManager.getInstance().setRecycleViewReleated(scrollVideo);
	 				
		
		
		// There is no take(1), so every Ready emission schedules another refresh of the list.
		subscription3 = Observables
    			.from(observableFactory.observableFor("ReleatedVideo"))
    			 .where(isReady())	    			 
	    		 .subscribe(Observers.fromAction(new Action<TDMFData>(){

					@Override
					public void invoke( TDMFData configData) {
						try{							
							// postDelayed runs the refresh on the UI thread 500 ms later. Any
							// exception in either block, such as a missing adapter, is ignored,
							// and the list then stays as it was.
							scrollVideo.postDelayed(new Runnable() {						
				 	        	@Override 
				 	        	public void run() {
				 	        		try{
				 	        			scrollVideo.getAdapter().notifyDataSetChanged();
				 	        			scrollVideo.invalidate();
				 	        			releatedVM.showRecycleView();
				 	        		}catch (Exception e) {		
				 	        			
				 	        		}	
				 	        	}
				 			}, 500);
											
						}catch (Exception e) {
							
						}
					}		 			
	    	}));
		
		
		return view;
	}
	
	private Func<TDMFData, Boolean> isReady() {
			return new Func<TDMFData, Boolean>() {

				@Override
				public Boolean invoke(final TDMFData data) {
					Boolean ret = data.getState() == TDMFData.State.Ready;
										
					return ret;
				}
			};
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);	
	}

	@Override
	public void onDestroy() {				
		// The bar and advertising view are restored before super.onDestroy, while getActivity is
		// still expected to return the host.
		showActionBar();
		showAdv();
		// The countdown is stopped and the manager's context stack is cleared so a later dialog
		// starts from a clean state.
		ReleatedVideoManager.getInstance().countdownStatus("ForceStop");
		ReleatedVideoManager.getInstance().clearStackContext();
		super.onDestroy();
		IOrientationHandler orientationHandler = App.getInstance().getService(IOrientationHandler.class);
		
		// A rotation back to "Home" happens only when an orientation handler is registered.
		if(orientationHandler != null){
			orientationHandler.rotate("Home");
		}
		if (this.subscription3 != null) {
			this.subscription3.dispose();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {	
	}
	
	private void hideActionBar(){
		if(App.getInstance().getBootstrapper().getActivity() != null){
			App.getInstance().getBootstrapper().getActivity().getActionBar().hide();
			this.getActivity().findViewById(R.id.actionBarSpacer).setVisibility(View.GONE);
		}
	}
	
	private void showActionBar(){
		// Runs only when the bootstrapper holds an activity; the bar comes from that activity,
		// while the spacer is looked up in this fragment's host.
		if(App.getInstance().getBootstrapper().getActivity() != null){
        	App.getInstance().getBootstrapper().getActivity().getActionBar().show();
        	this.getActivity().findViewById(R.id.actionBarSpacer).setVisibility(View.VISIBLE);
		}
	}
	
	private void hideAdv(){
		getActivity().findViewById(R.id.advertising).setVisibility(View.GONE);	
	}
	
	private void showAdv(){
		// The host layout must contain the advertising view, or findViewById returns null and this
		// call throws.
		getActivity().findViewById(R.id.advertising).setVisibility(View.VISIBLE);	
	}
	private void disableMenuDrawer(){
		((DrawerLayout)getActivity().findViewById(R.id.drawer_layout)).setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
	}
		
	private void enableMenuDrawer(){
		((DrawerLayout)getActivity().findViewById(R.id.drawer_layout)).setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
	}
	
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
	}

	
}
