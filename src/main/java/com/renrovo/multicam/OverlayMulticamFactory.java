/*
 * Maps overlay config types to the multicam overlay classes that an overlay manager can build.
 * supportedConfigs names the four config classes accepted. createOverlay tests the given config
 * against them in a fixed order. It pairs the config with the view model from the injected
 * locator, the injected view binder and context, and a layout id read from the injected module
 * config. Every field is filled by the injector, so createOverlay needs injection to have finished
 * first.
 */
package com.renrovo.multicam;

import android.content.Context;

import com.renrovo.commons.binding.interfaces.IViewBinder;
import com.renrovo.commons.ioc.IInjector;
import com.renrovo.core.OverlayConfigBase;
import com.renrovo.core.interfaces.IOverlay;
import com.renrovo.core.interfaces.IOverlayManager;
import com.renrovo.multicam.interfaces.IModuleMulticamViewModelLocator;
import com.renrovo.path.IPathComposer;
import com.renrovo.vocabulary.interfaces.IVocabulary;

import java.util.ArrayList;
import java.util.List;

public class OverlayMulticamFactory implements IOverlayManager.IOverlayFactory {

    @IInjector.Inject
    private ModuleMulticamConfig config;

    @IInjector.Inject
    private Context context;

    @IInjector.Inject
    private IPathComposer pathComposer;

    @IInjector.Inject
    private IViewBinder viewBinder;

    @IInjector.Inject
    private IModuleMulticamViewModelLocator viewModelsLocator;

    @IInjector.Inject
    private IVocabulary vocabulary;


    @IInjector.InjectCompleted
    protected void created() {
    }

    /**
     * A new list is built on every call, so a caller can change it without affecting later
     * results.
     */
    @Override
    public List<Class<?>> supportedConfigs() {
        List<Class<?>> result = new ArrayList<Class<?>>();
        result.add(OverlayMulticamConfig.class);
        result.add(OverlayMulticamListVideoConfig.class);
        result.add(OverlayMulticamTitleConfig.class);
        result.add(OverlayMulticamErrorConfig.class);
        return result;
    }

    /**
     * The checks run in order. A list-video config is taken only while listEnabled is true.
     * Otherwise it falls through to the remaining instanceof tests and gets null unless it is also
     * one of the other types. A null or unsupported config also yields null.
     */
    @Override
    public IOverlay createOverlay(String overlayFriendyName, OverlayConfigBase config) {
        if (config instanceof OverlayMulticamListVideoConfig && this.config.listEnabled) {
            OverlayMulticamListVideoConfig configBase = (OverlayMulticamListVideoConfig) config;


            return new OverlayMulticamListVideo(configBase, viewModelsLocator.getViewModel(), viewBinder, context, this.config.layoutListVideo);
        } else if (config instanceof OverlayMulticamConfig) {
            OverlayMulticamConfig config1 = (OverlayMulticamConfig) config;
            // The config is passed as received rather than the cast copy, and the maximized layout
            // id is used.
            return new OverlayMulticam(config, viewModelsLocator.getViewModel(), viewBinder, context, this.config.maximizedLayoutId);
        } else if (config instanceof OverlayMulticamTitleConfig) {
            OverlayMulticamTitleConfig cfgt = (OverlayMulticamTitleConfig) config;

            return new OverlayMulticamTitle(cfgt,
                    viewModelsLocator.getViewModel(),
                    viewBinder,
                    context,
                    this.config.layoutTitle);
        } else if (config instanceof OverlayMulticamErrorConfig) {
            OverlayMulticamErrorConfig configError = (OverlayMulticamErrorConfig) config;

            return new OverlayMulticamError(configError,
                    viewModelsLocator.getViewModel(),
                    viewBinder,
                    context,
                    this.config.layoutError
            );
        }
        return null;
    }
}
