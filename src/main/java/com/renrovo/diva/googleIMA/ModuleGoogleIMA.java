/*
 * Registers the Google IMA advertising implementation with the injector; every lifecycle hook of
 * the module is empty.
 */
package com.renrovo.diva.googleIMA;

import com.renrovo.advertising.IVideoAdvertising;
import com.renrovo.commons.ioc.IInjector;
import com.renrovo.core.interfaces.IModule;

public class ModuleGoogleIMA implements IModule {

    /**
     * Binds IVideoAdvertising to AdvertisingGoogleIMA, marked as a singleton so requests for the
     * interface share one instance.
     */
    @IInjector.Provides
    public static void PROVIDES(final IInjector injector) {
        injector
                .bind(IVideoAdvertising.class)
                .to(AdvertisingGoogleIMA.class)
                .asSingleton();
    }

    @Override
    public void preInit() {

    }

    @Override
    public void init() {

    }

    @Override
    public void initUI() {

    }

    @Override
    public void dispose() {

    }
}
