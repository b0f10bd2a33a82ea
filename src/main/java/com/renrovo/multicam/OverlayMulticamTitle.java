/*
 * Overlay that shows the title layout bound to the multicam aggregate view model. The factory
 * supplies the view model, binder, context and layout id. createView inflates that layout through
 * the binder, and destroyView clears the bindings on the view and its children. Disposal happens
 * once: the first dispose disposes the view model and nulls the field, and later calls return at
 * once.
 */
package com.renrovo.multicam;

import android.content.Context;
import android.view.View;

import com.renrovo.commons.binding.interfaces.IViewBinder;
import com.renrovo.commons.common.ILogger;
import com.renrovo.commons.common.NullLogger;
import com.renrovo.core.OverlayConfigBase;
import com.renrovo.core.interfaces.IOverlay;

public class OverlayMulticamTitle implements IOverlay {
    private OverlayMulticamTitleConfig configBase;
    private AggregateMulticamViewModel viewModel;
    private IViewBinder viewBinder;
    private Context context;
    private int layoutId;

    public OverlayMulticamTitle(OverlayMulticamTitleConfig configBase, AggregateMulticamViewModel viewmodel,
                                IViewBinder viewBinder, Context context, int layoutId) {
        this.configBase = configBase;
        this.viewModel = viewmodel;
        this.viewBinder = viewBinder;
        this.context = context;
        this.layoutId = layoutId;
    }

    private boolean mDisposed;
    @Override
    public void dispose() {
        if (mDisposed) {
            return;
        }

        // Once the field is nulled below, a later createView would hand a null view model to the
        // binder.
        mDisposed = true;
        if(this.viewModel != null)
            this.viewModel.dispose();
        this.viewModel = null;
    }

    private ILogger logger = NullLogger.instance;
    @Override
    public void setLogger(ILogger logger) {

        // A null logger is ignored rather than clearing the current one, which starts as
        // NullLogger.instance.
        if (logger != null) {
            this.logger = logger.getLogger(this);
        }
    }

    @Override
    public void init() {
    }

    @Override
    public View createView() {
        return viewBinder.inflate(context, viewModel, layoutId, null);
    }

    @Override
    public void destroyView(View view) {
        viewBinder.clearBindingForViewAndChildren(view);
    }

    @Override
    public OverlayConfigBase getConfig() {
        return configBase;
    }


}
