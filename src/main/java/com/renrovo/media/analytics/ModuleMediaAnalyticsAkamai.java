package com.renrovo.media.analytics;

import com.renrovo.core.interfaces.IModule;

/**
 * Module Akamai media analytics: no analytics SDK is bundled, so it does nothing.
 */
public class ModuleMediaAnalyticsAkamai implements IModule {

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
