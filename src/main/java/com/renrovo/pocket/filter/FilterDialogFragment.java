/*
 * Shows the filter screen as a dialog fragment. It binds the "Filter" view model to the
 * dialog_filter layout and publishes every data update of the current navigation context again
 * under the filter context, for as long as the fragment lives. The look depends on
 * ScreenUtils.isTablet: tablets get the device default dialog theme and a fixed-width window,
 * phones get the DialogAnimation style and a full-screen window. The view model and subscription
 * are released in onDestroy.
 */
package com.renrovo.pocket.filter;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renrovo.commons.binding.interfaces.IViewBinder;
import com.renrovo.commons.interactive.ViewModel;
import com.renrovo.pocket.App;
import com.renrovo.pocket.interfaces.IServiceLocator;
import com.renrovo.pocket.olympics.R;
import com.renrovo.pocket.utils.ScreenUtils;
import com.renrovo.commons.reactive.Action;
import com.renrovo.commons.reactive.IDisposable;
import com.renrovo.commons.reactive.IObservable;
import com.renrovo.commons.reactive.Observers;
import com.renrovo.tdmf.TDMFData;
import com.renrovo.tdmf.interfaces.INavigationManager;
import com.renrovo.tdmf.interfaces.ITDMFObservableFactory;
import com.renrovo.tdmf.interfaces.ITDMFPublisher;
import com.renrovo.tdmf.interfaces.IViewModelFactory;

public class FilterDialogFragment extends DialogFragment {
	private IServiceLocator 	   serviceLocator;
	private IViewBinder 		   viewBinder;
	private IViewModelFactory	   viewModelFactory;
	private View 		 		   rootView;
	private ITDMFPublisher 		   tdmfPublisher;
	private ITDMFObservableFactory tdmfObservableFactory;
	private IDisposable			   subscription;
	private ViewModel              viewModel;
	private INavigationManager	   navigationManager;
	
	/**
	 * Services come from the App singleton at construction time, as in FilterActivity.
	 */
	public FilterDialogFragment() {
		serviceLocator        = App.getInstance();
		viewBinder            = serviceLocator.getService(IViewBinder.class);
		viewModelFactory      = serviceLocator.getService(IViewModelFactory.class);
		tdmfPublisher         = serviceLocator.getService(ITDMFPublisher.class);
		tdmfObservableFactory = serviceLocator.getService(ITDMFObservableFactory.class);
		navigationManager     = serviceLocator.getService(INavigationManager.class);
	}
	
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		
		if (ScreenUtils.isTablet(getActivity())) {
            setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_DeviceDefault_Dialog);
		} else {
			setStyle(DialogFragment.STYLE_NO_FRAME, R.style.DialogAnimation);
		}
                
	}
	
	/**
	 * Returns the same theme that onCreate passes to setStyle, chosen by device type.
	 */
	public int getTheme() {
	    return ScreenUtils.isTablet(getActivity()) ? android.R.style.Theme_DeviceDefault_Dialog : R.style.DialogAnimation;
	}
	
	public void onStart() {
	    super.onStart();

	    // Window animations are set to DialogAnimation on both tablets and phones.
	    getDialog().getWindow().setWindowAnimations(R.style.DialogAnimation);
	        
	    // Tablet case
	    Display display = getActivity().getWindowManager().getDefaultDisplay(); 
	    int height = display.getHeight();
	    Dialog dialog = getDialog();
	    if (dialog != null) {
	    	if(ScreenUtils.isTablet(getActivity())){
	    		// On tablets the window is 1000 pixels wide and 120 pixels shorter than the
	    		// display; for example, a display 1600 pixels high gives a dialog 1480 pixels
	    		// high.
	    		dialog.getWindow().setLayout(1000, height - 120);
	    	} else {
	    		// -1 is MATCH_PARENT, so on phones the dialog fills the screen in both directions.
	    		dialog.getWindow().setLayout(-1, -1);
	    	}
	    }
	}
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	// The literal "Filter" has the same value as FilterConstants.CONTEXT.
    	viewModel = (ViewModel)viewModelFactory.viewModelFor("Filter");
    	
        rootView = viewBinder.inflate(getActivity(), viewModel, R.layout.dialog_filter, null);

    	setCancelable(true);
        // Together with setCancelable, this lets the user dismiss the dialog with the back key or
        // by tapping outside it.
        getDialog().setCanceledOnTouchOutside(true);
		
    	IObservable<TDMFData> tdmf_or_complete = tdmfObservableFactory.observableFor(navigationManager.getCurrentContext());

		class DelegatingAction implements Action<TDMFData> {
			@Override
			public void invoke(TDMFData t) {
				tdmfPublisher.publishTDMF(FilterConstants.CONTEXT, t);
			}
		};
		
		// Unlike FilterActivity there is no take(1), so every item of the current context is
		// published again until onDestroy disposes the subscription.
		subscription = tdmf_or_complete
			.subscribe(Observers.fromAction(new DelegatingAction()));

        return rootView;
    }
    
    @Override
    public void onDestroy() {
    	super.onDestroy();
    	
    	if (viewModel  != null) { viewModel.dispose();  }
    	if (subscription != null) { subscription.dispose(); }
    }
}
