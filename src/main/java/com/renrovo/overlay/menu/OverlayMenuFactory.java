/*
 * Factory the overlay manager uses for OverlayMenuConfig. It builds a MenuViewModel from the
 * config's action pattern and injected services, then wraps it with the view binder and context in
 * an OverlayMenu. Each call creates its own view model, so every menu overlay keeps its own
 * selection and its own subscription to the store.
 */
package com.renrovo.overlay.menu;

import android.content.Context;

import com.renrovo.analytics.IAnalyticsEventTracker;
import com.renrovo.colors.IColorsManager;
import com.renrovo.commons.binding.interfaces.IViewBinder;
import com.renrovo.commons.ioc.IInjector;
import com.renrovo.core.OverlayConfigBase;
import com.renrovo.core.interfaces.IActionItemStore;
import com.renrovo.core.interfaces.IActionMetadataRegistry;
import com.renrovo.core.interfaces.IOverlay;
import com.renrovo.core.interfaces.IOverlayManager;
import com.renrovo.core.interfaces.IOverlayStatusManager;
import com.renrovo.settings.ISettingsProvider;
import com.renrovo.settings.VideolistSettings;

import java.util.ArrayList;
import java.util.List;

public class OverlayMenuFactory implements IOverlayManager.IOverlayFactory {
    @IInjector.Inject
    private IColorsManager colorsManager;
    @IInjector.Inject
    private ModuleMenuConfig config;
    @IInjector.Inject
    private Context context;
    @IInjector.Inject
    private IAnalyticsEventTracker eventTracker;
    @IInjector.Inject
    private IActionMetadataRegistry metadatas;
    @IInjector.Inject
    private IOverlayStatusManager overlayStatusManager;
    @IInjector.Inject
    private ISettingsProvider provider;
    private VideolistSettings settingsVideo;
    @IInjector.Inject
    private IActionItemStore store;
    @IInjector.Inject
    private IViewBinder viewBinder;

    @IInjector.InjectCompleted
    private void created() {
    }

    /**
     * Declares OverlayMenuConfig as the only config type handled, returning a new list on each
     * call.
     */
    @Override
    public List<Class<?>> supportedConfigs() {
        ArrayList<Class<?>> result = new ArrayList<Class<?>>();
        result.add(OverlayMenuConfig.class);
        return result;
    }

    /**
     * Any config that is not an OverlayMenuConfig, null included, is rejected with
     * IllegalArgumentException before a view model is built.
     */
    @Override
    public IOverlay createOverlay(String overlayFriendyName, OverlayConfigBase config) {
        if (!(config instanceof OverlayMenuConfig)) {
            throw new IllegalArgumentException("config must be of type OverlayMenuConfig");
        }

        OverlayMenuConfig menu = (OverlayMenuConfig) config;
        MenuViewModel viewModel = new MenuViewModel(menu.getActionItemsPattern(), store, eventTracker, metadatas, overlayStatusManager, colorsManager);

        return new OverlayMenu(menu, viewBinder, context, viewModel);
    }
}
