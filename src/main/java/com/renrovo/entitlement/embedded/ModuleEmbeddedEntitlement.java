/*
 * Wires the embedded entitlement feature into the injector according to the enabled setting. When
 * it is enabled, created binds the failure handler, the real checker under both entitlement
 * interfaces and the request manager, and init later registers that handler with the failure
 * manager. When it is disabled, only a dummy video source protector is bound and init does
 * nothing. init reads the settings pulled in created, so created must run first.
 */
package com.renrovo.entitlement.embedded;

import com.renrovo.commons.ioc.IInjector;
import com.renrovo.commons.ioc.TN;
import com.renrovo.core.interfaces.IModule;
import com.renrovo.entitlement.interfaces.IEntitlementChecker;
import com.renrovo.failure.interfaces.IFailureHandler;
import com.renrovo.failure.interfaces.IFailureManager;
import com.renrovo.playback.interfaces.IVideoSourceProtectorEntitlement;
import com.renrovo.settings.ISettingsProvider;

public class ModuleEmbeddedEntitlement implements IModule {

    @IInjector.InjectCompleted
    protected void created() {
        settings = settingsProvider.pull(EmbeddedEntitlementSettings.class);
        if(settings.enabled) {
            // The anonymous TN subclass keeps the generic argument, so the handler is bound
            // specifically for IFailureHandler<EmbeddedEntitlementFailure>.
            injector.bind(new TN<IFailureHandler<EmbeddedEntitlementFailure>>(){})
                    .to(EmbeddedEntitlementFailureHandler.class).asSingleton();
            // One singleton instance serves both interfaces.
            injector.bind(IEntitlementChecker.class)
                    .and(IVideoSourceProtectorEntitlement.class)
                    .to(EmbeddedEntitlementChecker.class).asSingleton();
            injector.bind(IEmbeddedEntitlementRequestManager.class)
                    .to(EmbeddedEntitlementRequestManager.class).asSingleton();
        } else {
            injector.bind(IVideoSourceProtectorEntitlement.class).to(DummyEmbeddedEntitlementChecker.class).asSingleton();
        }
    }

    @IInjector.Provides
    public static void PROVIDES(final IInjector injector) {
        // nothing to do
    }

    @IInjector.Inject
    private ISettingsProvider settingsProvider;

    private EmbeddedEntitlementSettings settings;

    @IInjector.Inject
    private IInjector injector;

    @IInjector.Inject
    private IFailureManager failureManager;

    public void initUI() {
        // nothing to do
    }

    public void init() {
        // The handler comes from the binding made in created, so this condition must match the one
        // there.
        if(settings.enabled) {
            failureManager.registerFailureHandler(EmbeddedEntitlementFailure.class,
                    injector.getInstance(new TN<IFailureHandler<EmbeddedEntitlementFailure>>(){}));
        }
    }

    public void dispose() {
        // nothing to do
    }

    public void preInit() {
        // nothing to do
    }
}
