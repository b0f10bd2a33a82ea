/*
 * Factory that builds chapters overlays for OverlayChaptersConfig. Every overlay created before
 * dispose shares one ChaptersViewModel, which is built on the first createOverlay call. dispose
 * releases that view model's subscriptions and sets a flag that stops a new one from being built.
 */
package com.renrovo.chapter.overlay;

import android.content.Context;

import com.renrovo.analytics.IAnalyticsEventTracker;
import com.renrovo.chapter.viewmodels.ChaptersViewModel;
import com.renrovo.commons.binding.interfaces.IViewBinder;
import com.renrovo.commons.ioc.IInjector;
import com.renrovo.commons.reactive.IDisposable;
import com.renrovo.core.OverlayConfigBase;
import com.renrovo.core.interfaces.IOverlay;
import com.renrovo.core.interfaces.IOverlayManager;

import java.util.ArrayList;
import java.util.List;

public class OverlayChaptersFactory implements IOverlayManager.IOverlayFactory, IDisposable {

    @IInjector.Inject
    private Context context;

    @IInjector.Inject
    private IViewBinder viewBinder;

    @IInjector.Inject
    private ModuleChaptersConfig config;

    @IInjector.Inject
    private IChapterItemsProvider itemsProvider;

    @IInjector.Inject
    private IAnalyticsEventTracker eventTracker;

    private ChaptersViewModel viewModel;
    private boolean disposed;

    @Override
    public List<Class<?>> supportedConfigs() {
        // Builds a new list on each call, holding only OverlayChaptersConfig.
        List<Class<?>> ll = new ArrayList<>();
        ll.add(OverlayChaptersConfig.class);
        return ll;
    }

    @Override
    public IOverlay createOverlay(String overlayFriendyName, OverlayConfigBase config) {
        // Builds the view model lazily, so later overlays reuse the first instance rather than
        // subscribing to the provider again.
        createViewModel();

        // The layout id comes from the injected module config, not from the overlay config passed
        // in.
        return new OverlayChapters(config, context, viewBinder, viewModel, this.config.layoutId);
    }

    @Override
    public void dispose() {
        if(viewModel != null){
            viewModel.dispose();
            viewModel = null;
        }

        // Once this is set, createViewModel will not build another view model.
        disposed = true;
    }

    private void createViewModel() {
        if (!disposed && viewModel == null)
            viewModel = new ChaptersViewModel(itemsProvider, eventTracker);
    }
}
