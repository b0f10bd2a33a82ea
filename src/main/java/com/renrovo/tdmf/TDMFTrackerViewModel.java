/*
 * A TDMFViewModel that adds tracking. Sections, state checks, commands and context all delegate to
 * an inner TDMFViewModel built from the same arguments. The constructor also subscribes to the
 * same message stream, and processTDMF forwards every TDMFData to a TrackingRequestManager built
 * from the platform and tracking provider.
 */
package com.renrovo.tdmf;

import com.renrovo.commons.binding.interfaces.ICommand;
import com.renrovo.pocket.tracking.TrackingRequestManager;
import com.renrovo.commons.reactive.Action;
import com.renrovo.commons.reactive.IObservable;
import com.renrovo.commons.reactive.Observers;
import com.renrovo.tdmf.interfaces.IIncrementalDataProvider;
import com.renrovo.tdmf.interfaces.INavigationManager;
import com.renrovo.tdmf.interfaces.IProjectionMapFactory;
import com.renrovo.tdmf.interfaces.ITDMFItemExecutor;
import com.renrovo.tdmf.tracking.ITrackingProvider;

import java.util.Map;

public class TDMFTrackerViewModel extends TDMFViewModel {
	
	private final String TAG = "TDMF-Tracker";
	private final TDMFViewModel tdmfViewModel;
	private final TrackingRequestManager trackingRequestManager;
	private static final String TRACKING_SECTION = "tracking";
	private boolean hasTracked = false;
	
	public TDMFTrackerViewModel(IProjectionMapFactory mapFactory, IObservable<TDMFData> messages, ITDMFItemExecutor itemExecutor, 
			INavigationManager navigationManager, IIncrementalDataProvider incrementalDataProvider, String context, String platform, ITrackingProvider trackingProvider) {
		// The inner model does the actual message processing; the getters and commands below read
		// from it.
		tdmfViewModel = new TDMFViewModel(mapFactory, messages, itemExecutor, navigationManager, incrementalDataProvider, context);
		
		trackingRequestManager = new TrackingRequestManager(platform, trackingProvider);
		
	      // Assigned to the inherited subscription field. This second subscription receives the
	      // same messages as the inner model.
	      subscription = messages.subscribe(Observers.fromAction(new Action<TDMFData>() {
				@Override
			public void invoke(TDMFData obj) {
					processTDMF(obj);
				}
	      }));
			
	}

	@Override
	protected void processTDMF(TDMFData message) {

			// Only passes the message on for tracking; section state comes from the inner model.
			trackingRequestManager.processTDFM(message);
		}	
	
	@Override
	public Map<String, Object> getSections() {
		return tdmfViewModel.getSections();
	}

	@Override
	public TDMFMessage getMessage() {
		return tdmfViewModel.getMessage();
	}

	@Override
	public boolean isReady() {
		return tdmfViewModel.isReady();
	}

	@Override
	public boolean isEmpty() {
		return tdmfViewModel.isEmpty();
	}

	@Override
	public boolean isInvalid() {
		return tdmfViewModel.isInvalid();
	}

	@Override
	public boolean isLoading() {
		return tdmfViewModel.isLoading();
	}

	@Override
	public ICommand getItemSelected() {
		return tdmfViewModel.getItemSelected();
	}

	@Override
	public ICommand getRefresh() {
		return tdmfViewModel.getRefresh();
	}

	@Override
	public ICommand getNeedsMoreData() {
		return tdmfViewModel.getNeedsMoreData();
	}

	@Override
	public void dispose() {
		// Disposes the inner model first, then runs the inherited dispose for this instance.
		tdmfViewModel.dispose();
		super.dispose();
	}

	@Override
	public void setContext(String value) {
		// Only the inner model receives the new context.
		tdmfViewModel.setContext(value);
	}

}
