/*
 * Pairs an HTML overlay's config with its view model and inflates the layout bound to that view
 * model. dispose runs once, disposing the view model and dropping its references.
 */
package com.renrovo.overlay.html;

import android.content.Context;
import android.view.View;

import com.renrovo.commons.binding.interfaces.IViewBinder;
import com.renrovo.commons.common.ILogger;
import com.renrovo.core.OverlayConfigBase;
import com.renrovo.core.interfaces.IOverlay;

public class OverlayHtml implements IOverlay
{

	private OverlayHtmlConfig config;
	private IViewBinder viewBinder;
	private HtmlViewModel viewModel;
	private Context context;

	private int layoutId;

	public OverlayHtml(OverlayHtmlConfig config, IViewBinder viewBinder, Context context, HtmlViewModel viewModel, int layoutId) 
	{
		this.config = config;
		this.viewModel = viewModel;
		this.viewBinder = viewBinder;
		this.context = context;
		this.layoutId = layoutId;
	}

	@Override
	public void init() 
	{

	}

	@Override
	public View createView() 
	{
		// The view model is passed as the binding source for the inflated layout.
		return viewBinder.inflate(this.context, this.viewModel, layoutId, null);
	}

	@Override
	public void destroyView(View anchorNode) 
	{
	    viewBinder.clearBindingForViewAndChildren(anchorNode);
	}

	@Override
	public OverlayConfigBase getConfig() 
	{
		return config;
	}

	@Override
	public void setLogger(ILogger logger)
	{

	}

    private boolean disposed; 
	@Override
	public void dispose()
    {
        // Repeated calls return here, so the view model is disposed only once.
        if (disposed) 
        {
            return;
        }
        disposed = true;
		viewModel.dispose();
		viewModel = null;
		viewBinder = null;
		context = null;
    }
}
