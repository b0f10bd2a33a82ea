/*
 * Main timeline overlay. createView inflates the layout against the AggregateViewModel, then
 * searches the view tree for the first ScrollableSeekbar and the first TapBar and sets their thumb
 * drawables. destroyView clears bindings across the whole tree. init and dispose do nothing.
 */
package com.renrovo.timeline.overlay;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.view.View;
import android.view.ViewGroup;

import com.renrovo.commons.binding.interfaces.IViewBinder;
import com.renrovo.commons.common.ILogger;
import com.renrovo.commons.common.NullLogger;
import com.renrovo.commons.ui.ScrollableSeekbar;
import com.renrovo.commons.ui.TapBar;
import com.renrovo.core.OverlayConfigBase;
import com.renrovo.core.interfaces.IOverlay;
import com.renrovo.timeline.viewmodels.AggregateViewModel;
import com.renrovo.util.DivaUtil;

public class OverlayTimeline implements IOverlay
{
	private Context context;
	private IViewBinder viewBinder;
	private AggregateViewModel viewModel;
	private int layoutId;
	private OverlayTimelineConfig config;

	private ILogger logger = NullLogger.instance;
	private int seekDrawable;
	private int seekTapDrawable;

	public OverlayTimeline(OverlayTimelineConfig config, Context context, AggregateViewModel viewModel, IViewBinder viewBinder, int layoutId, int seekDrawable, int seekTapDrawable)
	{
		this.viewBinder = viewBinder;
		this.layoutId = layoutId;
		this.context = context;
		this.config = config;
		this.viewModel = viewModel;
		this.seekDrawable = seekDrawable;
		this.seekTapDrawable = seekTapDrawable;
	}

	public void setLogger(ILogger logger)
	{
		if (logger != null)
		{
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

		ScrollableSeekbar seekBar = findScrollableSeekbar(view);
		TapBar tapBar = findTapBar(view);

		// A seekDrawable of 0 leaves the seekbar's own thumb in place.
		if (seekBar != null && seekDrawable != 0)
		{
			seekBar.setThumb("Main", seekDrawable, true);
		}
		// seekTapDrawable has no zero check here; getDrawable with id 0 throws
		// Resources.NotFoundException.
		if(tapBar!=null) {
			Drawable thumb = context.getResources().getDrawable(seekTapDrawable);
			Drawable tappableDrawable = DrawableCompat.wrap(thumb);
			// The colour string goes through DivaUtil before Color.parseColor, which throws
			// IllegalArgumentException on text it cannot parse.
			DrawableCompat.setTint(tappableDrawable, Color.parseColor(DivaUtil.transformIntoAndroidColor(viewModel.getColors().getControlbarZoomFrameBg())));

			tapBar.setThumb("Tap", seekTapDrawable, false);
		}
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

	@Override
	public void dispose()
	{
	}

	/**
	 * Depth-first pre-order search that checks the root first and returns the first match in child
	 * order, or null if none exists. Example: a root with children [TextView, FrameLayout
	 * containing a ScrollableSeekbar] fails on index 0, then returns the seekbar found inside
	 * index 1.
	 */
	private ScrollableSeekbar findScrollableSeekbar(View view)
	{
		if (view instanceof ScrollableSeekbar)
		{
			return (ScrollableSeekbar) view;
		}
		else if (view instanceof ViewGroup)
		{
			ViewGroup vg = (ViewGroup) view;

			int c = vg.getChildCount();
			for (int i = 0; i < c; i++)
			{
				View child = vg.getChildAt(i);

				ScrollableSeekbar bar = findScrollableSeekbar(child);
				if (bar != null)
				{
					return bar;
				}
			}
		}

		return null;
	}

	/**
	 * Same search as findScrollableSeekbar, looking for TapBar instead.
	 */
	private TapBar findTapBar(View view)
	{
		if (view instanceof TapBar)
		{
			return (TapBar) view;
		}
		else if (view instanceof ViewGroup)
		{
			ViewGroup vg = (ViewGroup) view;

			int c = vg.getChildCount();
			for (int i = 0; i < c; i++)
			{
				View child = vg.getChildAt(i);

				TapBar bar = findTapBar(child);
				if (bar != null)
				{
					return bar;
				}
			}
		}

		return null;
	}
}
