/*
 * Wires up the chapters overlay. PROVIDES binds the chapter item provider and the chapters overlay
 * factory as singletons. initUI subscribes to the data approver, and each true value that reaches
 * onNext makes the overlay manager create and show the chapters overlay in one chained
 * begin/commit call. The injected module config supplies the overlay's location and animation.
 */
package com.renrovo.chapter.overlay;

import com.renrovo.commons.ioc.IInjector;
import com.renrovo.commons.reactive.Observables;
import com.renrovo.commons.reactive.Observer;
import com.renrovo.commons.reactive.Predicate;
import com.renrovo.core.interfaces.IDataApprover;
import com.renrovo.core.interfaces.IModule;
import com.renrovo.core.interfaces.IOverlayManager;

public class ModuleChapters implements IModule {

    @IInjector.Inject
    private ModuleChaptersConfig config;

    @IInjector.Inject
    private IOverlayManager manager;

    @IInjector.Inject
    private IDataApprover dataApprover;

    private static  final String overlay_name = "overlaychapters";

    /**
     * Returns true exactly when the value is false; it is the stop condition given to takeUntil in
     * initUI.
     */
    private Predicate<Boolean> untilIsFalse = new Predicate<Boolean>() {
        @Override
        public Boolean invoke(Boolean obj) {
            return !obj;
        }
    };

    /**
     * Returns the value unchanged, so where lets only true values reach the observer.
     */
    private Predicate<Boolean> isTrue = new Predicate<Boolean>() {
        @Override
        public Boolean invoke(Boolean obj) {
            return obj;
        }
    };

    @IInjector.Provides
    public static void PROVIDES(IInjector injector) {
        injector.bind(IChapterItemsProvider.class).to(ChaptersHandler.class).asSingleton();
        injector.bind(IOverlayManager.IOverlayFactory.class).to(OverlayChaptersFactory.class).asSingleton();
    }

    @Override
    public void init() {

    }

    @Override
    public void preInit() {

    }

    @Override
    public void dispose() {

    }


    @Override
    public void initUI() {

        //auto show
        Observables.from(dataApprover)
                .takeUntil(untilIsFalse)
                .where(isTrue)
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onNext(Boolean obj) {

                        // create and show use the same overlay_name, so show refers to the overlay
                        // just created; each true value builds a fresh OverlayChaptersConfig from
                        // the module config.
                        manager.begin().
                                create(overlay_name, new OverlayChaptersConfig(config.overlayLocation, config.overlayAnimation)).
                                show(overlay_name).commit();

                    }
                });
    }
}
