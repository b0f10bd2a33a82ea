/*
 * Registers the play-by-play feature with the host app. The static provider binds the overlay
 * factory interface to OverlayPlayByPlayFactory as a singleton. initUI then watches the data
 * approver's Boolean stream. On an approval, and only if the core settings enable commentary, it
 * adds a menu action item that opens the overlay by name, then creates that overlay through the
 * overlay manager from the injected module config.
 */
package com.renrovo.playbyplay.overlay;

import android.content.Context;

import com.renrovo.commons.common.ILogger;
import com.renrovo.commons.ioc.IInjector;
import com.renrovo.commons.reactive.Observables;
import com.renrovo.commons.reactive.Observer;
import com.renrovo.commons.reactive.Predicate;
import com.renrovo.core.OverlayNavigationOpenerActionItem;
import com.renrovo.core.interfaces.IActionItemStore;
import com.renrovo.core.interfaces.IDataApprover;
import com.renrovo.core.interfaces.IModule;
import com.renrovo.core.interfaces.IOverlayManager;
import com.renrovo.core.interfaces.IOverlayNavigationManager;
import com.renrovo.settings.DivaCoreSettings;
import com.renrovo.settings.ISettingsProvider;
import com.renrovo.vocabulary.interfaces.IVocabulary;

public class ModulePlayByPlay implements IModule {
    /**
     * Handed to the menu action item as its analytics tag.
     */
    public static final String ANALYTIC_TAG_PBP = "commentary";
    /**
     * The menu item opens the overlay under this name, and the overlay is created under it too, so
     * one string links the two.
     */
    private static final String overlay_name = "overlaypbp";

    @IInjector.Inject
    private IDataApprover dataApprover;
    @IInjector.Inject
    private IActionItemStore store;
    @IInjector.Inject
    private ISettingsProvider settingsProvider;
    @IInjector.Inject
    private IOverlayNavigationManager overlayNavigationManager;
    @IInjector.Inject
    private IVocabulary vocabulary;
    @IInjector.Inject
    private Context context;
    @IInjector.Inject
    private IOverlayManager manager;
    @IInjector.Inject
    private ModulePlayByPlayConfig config;
    @IInjector.Inject
    private ILogger logger;

    /**
     * After this binding, any request for IOverlayManager.IOverlayFactory resolves to one shared
     * OverlayPlayByPlayFactory instance.
     */
    @IInjector.Provides
    public static void PROVIDES(IInjector injector) {
        injector.bind(IOverlayManager.IOverlayFactory.class)
            .to(OverlayPlayByPlayFactory.class)
            .asSingleton();
    }

    @Override
    public void preInit() {
    }

    @Override
    public void init() {
    }

    @Override
    public void dispose() {
    }

    /**
     * Passed to takeUntil so the subscription ends when the approver reports false.
     */
    private Predicate<Boolean> untilIsFalse = new Predicate<Boolean>() {
        @Override
        public Boolean invoke(Boolean item) {
            return !item;
        }
    };

    /**
     * Lets only true values reach onNext, so a false value never triggers registration.
     */
    private Predicate<Boolean> isTrue = new Predicate<Boolean>() {
        @Override
        public Boolean invoke(Boolean item) {
            return item;
        }
    };

    /**
     * Registration waits for data approval instead of running in init. onNext runs again for each
     * true value the approver emits before the first false.
     */
    @Override
    public void initUI() {
        Observables.from(dataApprover)
            .takeUntil(untilIsFalse)
            .where(isTrue)
            .subscribe(new Observer<Boolean>() {
                @Override
                public void onNext(Boolean argument) {
                    // Settings are read at each approval, not at init, so the commentary flag is
                    // taken as it stands then. When the flag is false, neither the menu item nor
                    // the overlay is registered.
                    DivaCoreSettings divaCoreSettings = settingsProvider.pull(DivaCoreSettings.class);
                    if (divaCoreSettings.isCommentaryEnabled) {
                        //register menu item
                        store.put(new OverlayNavigationOpenerActionItem(
                            config.menuActionItemName,
                            vocabulary.getWord("diva_playbyplay").toUpperCase(),
                            overlay_name,
                            ANALYTIC_TAG_PBP,
                            overlayNavigationManager));

                        //register overlay
                        manager.begin()
                            .create(overlay_name, new OverlayPlayByPlayConfig(config.overlayLocation, config.overlayAnimation))
                            .commit();
                    }
                }
            });
    }
}
