/*
 * Overlay that inflates its layout against the AggregateViewModel in createView and clears the
 * bindings of that whole view tree in destroyView. The bindings of each view therefore last from
 * creation to destruction. init and dispose do nothing.
 */
package com.renrovo.timeline.overlay;

import android.content.Context;
import android.view.View;

import com.renrovo.commons.binding.interfaces.IViewBinder;
import com.renrovo.commons.common.ILogger;
import com.renrovo.commons.common.NullLogger;
import com.renrovo.core.OverlayConfigBase;
import com.renrovo.core.interfaces.IOverlay;
import com.renrovo.timeline.viewmodels.AggregateViewModel;

public class OverlayThumbnails implements IOverlay
{
	private Context context;
	private IViewBinder viewBinder;
	private AggregateViewModel viewModel;
	private int layoutId;
	private OverlayThumbnailsConfig config;

	/**
	 * Starts as NullLogger so code can log without a null check; setLogger ignores null and keeps
	 * the current logger.
	 */
	private ILogger logger = NullLogger.instance;

    public OverlayThumbnails(OverlayThumbnailsConfig config, Context context, AggregateViewModel viewModel, IViewBinder viewBinder, int layoutId)
	{
		this.viewBinder = viewBinder;
		this.layoutId = layoutId;
		this.context = context;
		this.config = config;
		this.viewModel = viewModel;
	}

	@Override
	public void dispose()
	{
	}

	public void setLogger(ILogger logger)
	{
		if (logger != null)
		{
			// Stores the logger derived for this instance, not the one passed in.
			this.logger = logger.getLogger(this);
		}
	}

	@Override
	public void init()
	{
	}

	@Override
	public View createView()
	{
		View view = viewBinder.inflate(context, viewModel, layoutId, null);
		return view;
	}

	@Override
	public void destroyView(View view)
	{
        viewBinder.clearBindingForViewAndChildren(view);
	}

	@Override
	public OverlayConfigBase getConfig()
	{
		return this.config;
	}
}
