/*
 * Shows a MenuViewModel through the view binder. createView inflates the config's layout bound to
 * the view model, destroyView clears the bindings on the view and its children, and dispose
 * disposes the view model once and drops its references.
 */
package com.renrovo.overlay.menu;

import android.content.Context;
import android.view.View;

import com.renrovo.commons.binding.interfaces.IViewBinder;
import com.renrovo.commons.common.ILogger;
import com.renrovo.core.OverlayConfigBase;
import com.renrovo.core.interfaces.IOverlay;

public class OverlayMenu implements IOverlay {
    private OverlayMenuConfig config;
    private MenuViewModel viewModel;
    private IViewBinder viewBinder;
    private Context context;
    private boolean disposed;

    public OverlayMenu(OverlayMenuConfig config, IViewBinder viewBinder, Context context, MenuViewModel viewModel) {
        this.config = config;
        this.viewModel = viewModel;
        this.viewBinder = viewBinder;
        this.context = context;
    }

    @Override
    public void init() {

    }

    @Override
    public View createView() {
        return viewBinder.inflate(this.context, viewModel, config.getLayoutId(), null);
    }

    @Override
    public void destroyView(View view) {
        viewBinder.clearBindingForViewAndChildren(view);
    }

    @Override
    public OverlayConfigBase getConfig() {
        return this.config;
    }

    @Override
    public void setLogger(ILogger log) {
    }

    /**
     * The disposed flag turns repeated calls into no-ops; after dispose, createView and
     * destroyView must not be called because the binder reference is cleared.
     */
    @Override
    public void dispose() {
        if (!this.disposed) {
            this.disposed = true;

            this.viewModel.dispose();
            this.viewModel = null;
            this.viewBinder = null;
            this.context = null;
        }
    }
}
