/*
 * Builds alert overlays for the overlay manager. Once injection completes, created pulls the alert
 * settings and builds one AlertManager from them and the injected services. createOverlay then
 * lazily builds a single AlertViewModel around that manager and hands it, with the module layout,
 * to each new OverlayAlert, so every overlay from this factory shares one view model. dispose
 * releases that view model and blocks any new one from being built.
 */
package com.renrovo.alert;

import android.content.Context;

import com.renrovo.advertising.IAdvertisingManager;
import com.renrovo.analytics.IAnalyticsEventTracker;
import com.renrovo.commons.binding.interfaces.IViewBinder;
import com.renrovo.commons.common.IParser;
import com.renrovo.commons.common.IProductLogger;
import com.renrovo.commons.common.ITimeParser;
import com.renrovo.commons.interactive.VideoData;
import com.renrovo.commons.ioc.IInjector;
import com.renrovo.commons.reactive.IDisposable;
import com.renrovo.commons.reactive.IObservable;
import com.renrovo.core.ActionItem;
import com.renrovo.core.OverlayConfigBase;
import com.renrovo.core.interfaces.ILifeCycleManager;
import com.renrovo.core.interfaces.IOverlay;
import com.renrovo.core.interfaces.IOverlayManager;
import com.renrovo.core.interfaces.IScreenManager;
import com.renrovo.core.interfaces.IWizardManager;
import com.renrovo.path.IPathComposer;
import com.renrovo.playback.interfaces.IDivaPlayerControl;
import com.renrovo.settings.AlertSettings;
import com.renrovo.settings.ISettingsProvider;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.Instant;

public class OverlayAlertFactory implements IOverlayManager.IOverlayFactory, IDisposable {
    @IInjector.Inject
    private Context context;
    @IInjector.Inject
    private IViewBinder viewBinder;
    @IInjector.Inject
    private IProductLogger logger;
    @IInjector.Inject
    private IScreenManager screen;
    @IInjector.Inject
    private IDivaPlayerControl<Instant> player;
    @IInjector.Inject
    private IOverlayManager manager;
    @IInjector.Inject
    private IObservable<VideoData> videoData;
    @IInjector.Inject
    private ModuleAlertConfig config;
    @IInjector.Inject
    private IAdvertisingManager advertisingManager;
    @IInjector.Inject
    private ITimeParser timeParser;
    @IInjector.Inject
    private IWizardManager wizardManager;
    @IInjector.Inject
    private ILifeCycleManager mediator;
    @IInjector.Inject
    private IAnalyticsEventTracker eventTracker;
    @IInjector.Inject
    private ISettingsProvider settingsProvider;
    @IInjector.Inject
    private IPathComposer pathComposer;

    private IDisposable pollAlerts;
    private AlertManager alertManager;
    private AlertViewModel viewModel;
    private ActionItem actionItem;
    private AlertSettings alertSettings;
    private IParser<List<Alerts>> alertParser;
    private boolean disposed;

    /**
     * Runs after all injected fields are set, so settingsProvider and the other services are
     * usable here; createOverlay depends on the alertManager and alertSettings built in this step.
     */
    @IInjector.InjectCompleted
    protected void created(){
        alertSettings = settingsProvider.pull(AlertSettings.class);
        alertParser = new AlertParser();
        alertManager = new AlertManager(player, alertParser, alertSettings.alertsPath, alertSettings.pollingInterval, alertSettings.delayTime, timeParser, mediator, pathComposer, wizardManager, advertisingManager, logger);
    }

    /**
     * Lists OverlayAlertConfig as the single config type this factory handles.
     */
    @Override
    public List<Class<?>> supportedConfigs() {
        List<Class<?>> list = new ArrayList<Class<?>>();
        list.add(OverlayAlertConfig.class);
        return list;
    }

    @Override
    public IOverlay createOverlay(String overlayFriendyName, OverlayConfigBase config) {
        // The cast throws ClassCastException for any config that is not an OverlayAlertConfig, so
        // that type is a precondition even though the overlay receives the uncast config.
        OverlayAlertConfig theConfig = (OverlayAlertConfig)config;

        createViewModel();
        // The layout comes from the injected module config, not from the per-overlay config.
        return new OverlayAlert(config, viewBinder, context, viewModel ,this.config.layoutResId);
    }

    /**
     * Builds the view model at most once, and later calls reuse it. After dispose no view model is
     * built, so viewModel stays null and overlays created then receive null.
     */
    private void createViewModel() {
        if(!disposed)
            if(viewModel == null)
                viewModel = new AlertViewModel(alertManager, manager, actionItem, config.modalCommand, alertSettings.displayTime, eventTracker);
    }

    @Override
    public void dispose() {
        // Disposes the shared view model and clears the reference; the disposed flag then stops
        // createViewModel from rebuilding it.
        if(viewModel != null){
            viewModel.dispose();
            viewModel = null;
        }
        disposed = true;
    }
}
