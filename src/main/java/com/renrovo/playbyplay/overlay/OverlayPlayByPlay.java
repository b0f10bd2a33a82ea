/*
 * Turns the factory's shared view model into an on-screen view. createView inflates the configured
 * layout bound to that view model. destroyView clears those bindings from the view tree. The view
 * model is built and released by the factory, so this class's dispose does nothing with it.
 */
package com.renrovo.playbyplay.overlay;

import android.content.Context;
import android.view.View;

import com.renrovo.commons.binding.interfaces.IViewBinder;
import com.renrovo.commons.common.ILogger;
import com.renrovo.commons.common.NullLogger;
import com.renrovo.core.OverlayConfigBase;
import com.renrovo.core.interfaces.IOverlay;
import com.renrovo.playbyplay.viewmodels.PlayByPlayViewModel;

public class OverlayPlayByPlay implements IOverlay {

    private IViewBinder viewBinder;
    private Context context;
    private PlayByPlayViewModel viewModel;
    private OverlayConfigBase config;
    private int layoutId;
    private ILogger logger = NullLogger.instance;

    public OverlayPlayByPlay(OverlayConfigBase config, IViewBinder viewBindder, Context context, PlayByPlayViewModel viewModel, int layoutId) {
        this.viewModel = viewModel;
        this.config = config;
        this.viewBinder = viewBindder;
        this.context = context;
        this.layoutId = layoutId;

    }

    @Override
    public void init() {

    }

    @Override
    public View createView() {
        // Each call inflates a new view bound to the same view model, so views created one after
        // another share its state.
        final View view = viewBinder.inflate(context, viewModel, layoutId, null);
        return view;
    }

    @Override
    public void destroyView(View view) {
        // Removes the bindings that createView set up through the same binder, across the whole
        // view tree.
        viewBinder.clearBindingForViewAndChildren(view);
    }

    @Override
    public OverlayConfigBase getConfig() {
        // Returns the overlay config the factory received in createOverlay, by reference.
        return config;
    }

    @Override
    public void setLogger(ILogger value) {
        if (value != null)
            value.getLogger(this);
    }

    @Override
    public void dispose() {
    }


}
