/*
 * Overlay that inflates its layout bound to an AggregateMulticamViewModel and, on destroy, clears
 * the bindings of the whole view tree. The config is stored and returned unchanged.
 */
package com.renrovo.multicam;

import android.content.Context;
import android.view.View;

import com.renrovo.commons.binding.interfaces.IViewBinder;
import com.renrovo.commons.common.ILogger;
import com.renrovo.commons.common.NullLogger;
import com.renrovo.core.OverlayConfigBase;
import com.renrovo.core.interfaces.IOverlay;

public class OverlayMulticam implements IOverlay{
	
	private IViewBinder viewBinder;
	private Context context;
	private OverlayConfigBase config;
	private AggregateMulticamViewModel viewModel;
	private int layoutId;
	/**
	 * Starts as the null logger until setLogger provides a real one.
	 */
	private ILogger logger = NullLogger.instance;
	
	public OverlayMulticam(OverlayConfigBase config, AggregateMulticamViewModel viewModel, IViewBinder viewBinder, Context context, int layoutId){
		this.viewModel = viewModel;
		this.viewBinder = viewBinder;
		this.context = context;
		this.config = config;
		this.layoutId = layoutId;		
	}
	
	@Override
	public void init(){
		
	}

	@Override
	public View createView(){	
		// Each call inflates a new view tree bound to the same view model, with no parent passed
		// to the binder.
		return this.viewBinder.inflate(context, viewModel, layoutId, null);
	}
	
	@Override
	public void destroyView(View view){
		this.viewBinder.clearBindingForViewAndChildren(view);
	}
	
	@Override	
	public OverlayConfigBase getConfig(){
		return this.config;
	}
	
	@Override
	public void dispose() {
		// Only releases this overlay's reference to the view model.
		viewModel = null;
	}
	
	@Override
	public void setLogger(final ILogger logger) {
		// Keeps the logger returned by getLogger for this instance, not the logger that was passed
		// in.
		this.logger = logger.getLogger(this);
	}
}
