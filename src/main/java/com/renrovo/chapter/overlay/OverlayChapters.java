/*
 * An overlay that inflates the shared ChaptersViewModel into a layout through the view binder and
 * later clears those bindings. It keeps the config, context, binder, view model and layout id it
 * was built with.
 */
package com.renrovo.chapter.overlay;

import android.content.Context;
import android.view.View;

import com.renrovo.chapter.viewmodels.ChaptersViewModel;
import com.renrovo.commons.binding.interfaces.IViewBinder;
import com.renrovo.commons.common.ILogger;
import com.renrovo.commons.common.NullLogger;
import com.renrovo.commons.interactive.ViewModel;
import com.renrovo.core.OverlayConfigBase;
import com.renrovo.core.interfaces.IOverlay;

public class OverlayChapters  extends ViewModel implements IOverlay {

    private Context context;
    private OverlayConfigBase config;
    /**
     * Starts as NullLogger so the field is never null before setLogger runs.
     */
    private ILogger logger = NullLogger.instance;

    private IViewBinder viewBinder;

    private ChaptersViewModel viewModel;
    private int layoutId;

    /**
     * The config is the one the overlay manager handed to the factory, and getConfig returns it as
     * is; layoutId comes from the module config.
     */
    public OverlayChapters(OverlayConfigBase config, Context context, IViewBinder viewBinder, ChaptersViewModel viewModel, int layoutId){
        this.config = config;
        this.context = context;
        this.layoutId = layoutId;
        this.viewModel = viewModel;
        this.viewBinder = viewBinder;
    }
    @Override
    public void init() {

    }

    @Override
    public View createView() {
        // Each call inflates a new view bound to the same view model, so several views can reflect
        // one selection state.
        return viewBinder.inflate(context, viewModel, layoutId, null);
    }

    @Override
    public void destroyView(View view) {
       // Releases the bindings made at inflation for this view and all of its children.
       viewBinder.clearBindingForViewAndChildren(view);
    }

    @Override
    public OverlayConfigBase getConfig() {
        return this.config;
    }

    @Override
    public void setLogger(ILogger logger) {
        // A null argument keeps the current logger; otherwise the stored logger is the one the
        // given logger returns for this instance.
        if (logger != null)
            this.logger = logger.getLogger(this);
    }

    @Override
    public void dispose() {

    }
}
