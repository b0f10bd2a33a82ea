/*
 * Overlay that shows a layout bound to a view model. createView inflates layoutId through the view
 * binder with no parent, and destroyView clears the bindings on the view and all its children.
 * init, dispose and setLogger do nothing, and getConfig returns the config given at construction.
 */
package com.renrovo.panel;

import android.content.Context;
import android.view.View;

import com.renrovo.commons.binding.interfaces.IViewBinder;
import com.renrovo.commons.common.ILogger;
import com.renrovo.commons.interactive.ViewModel;
import com.renrovo.core.OverlayConfigBase;
import com.renrovo.core.interfaces.IOverlay;

public class OverlaySettingsPanel implements IOverlay {
    private IViewBinder viewBinder;
    private OverlayConfigBase config;
    private Context context;
    private ViewModel viewModel;
    private int layoutId;

    public OverlaySettingsPanel(OverlayConfigBase config, Context context, ViewModel viewModel, IViewBinder viewBinder, int layoutId) {
        this.config = config;
        this.viewBinder = viewBinder;
        this.context = context;
        this.viewModel = viewModel;
        this.layoutId = layoutId;
    }

    @Override
    public void init() {}

    @Override
    public View createView() {
        // Each call inflates a new view.
        return viewBinder.inflate(context, viewModel, layoutId, null);
    }

    @Override
    public void destroyView(View view) { viewBinder.clearBindingForViewAndChildren(view); }

    @Override
    public OverlayConfigBase getConfig() { return config; }

    @Override
    public void dispose() {}

    @Override
    public void setLogger(ILogger logger) {}
}
