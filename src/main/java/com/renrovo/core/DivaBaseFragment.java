/*
 * Fragment version of the same bootstrap, run in onCreateView, which returns the bound root view.
 * Arguments replace intent extras, and the vocabulary gets its words from vocabularyStringXml
 * instead of a network check, so init and initUI are never skipped. Pause always reports
 * Background, and destroy always reports Destroyed once.
 */
package com.renrovo.core;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.renrovo.analytics.IAnalyticsEventCollector;
import com.renrovo.colors.ColorsManager;
import com.renrovo.colors.IColorsManager;
import com.renrovo.commons.common.AndroidLogger;
import com.renrovo.commons.common.ILogProvider;
import com.renrovo.commons.common.ILogger;
import com.renrovo.commons.common.IProductLogger;
import com.renrovo.commons.common.NullLogger;
import com.renrovo.commons.common.ProductLogger;
import com.renrovo.commons.interactive.UiThreadScheduler;
import com.renrovo.commons.ioc.IInjector;
import com.renrovo.commons.ioc.Injector;
import com.renrovo.commons.reactive.CompositeDisposable;
import com.renrovo.commons.reactive.Observables;
import com.renrovo.commons.reactive.Observer;
import com.renrovo.core.interfaces.IDataApprover;
import com.renrovo.core.interfaces.ILifeCycleManager;
import com.renrovo.core.interfaces.IModule;
import com.renrovo.playback.bootstrap.Configuration;
import com.renrovo.playback.bootstrap.ConfiguratorInterpreterAnalytics;
import com.renrovo.playback.bootstrap.ConfiguratorInterpreterColors;
import com.renrovo.playback.bootstrap.ConfiguratorInterpreterCore;
import com.renrovo.playback.bootstrap.ConfiguratorInterpreterLogging;
import com.renrovo.playback.bootstrap.ConfiguratorInterpreterMulticam;
import com.renrovo.playback.bootstrap.ConfiguratorInterpreterStreamingProtection;
import com.renrovo.playback.bootstrap.ConfiguratorInterpreterTranslations;
import com.renrovo.settings.ISettingsProvider;
import com.renrovo.settings.LoggingSettings;
import com.renrovo.util.DivaUtil;
import com.renrovo.vocabulary.interfaces.IVocabulary;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

public abstract class DivaBaseFragment extends Fragment {

    public static String EXTRA_DEEPLINK_ABSOLUTE = "deeplinkAbsolute";
    public static String EXTRA_DEEPLINK_RELATIVE = "deeplinkRelative";
    public static String EXTRA_DEEPLINK = "deeplink";

    private static int REQUEST_CODE_START_DIVA = 123456;

    protected boolean startingAnotherDiva;
    /**
     * Defaults to true here.
     */
    protected boolean tablet = true;
    protected boolean debug;

    protected IInjector injector;
    protected Bundle savePoint;
    protected boolean destroyed;
    protected ILifeCycleManager lifeCycleManager;
    protected IAnalyticsEventCollector analyticsCollector;
    protected LoggingSettings loggingSettings;
    protected ILogger logger = NullLogger.instance;
    protected IProductLogger divaLogger;
    protected ILogProvider logCatProvider;
    protected ILogProvider loggerSinatra;
    protected IVocabulary vocabulary;
    /**
     * Handed to the resolved vocabulary through setWordsXml during onCreateView, so a subclass
     * must set it before the view is created.
     */
    protected String vocabularyStringXml;
    /**
     * Cleared on every onResume.
     */
    protected boolean isFromIntentAfterDiva = false;

    private static DateFormat deeplinkDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);

    static {
        deeplinkDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    /**
     * Replaces the NullLogger default so logging works before onCreateView.
     */
    public DivaBaseFragment() {
        logger = new AndroidLogger("diva", AndroidLogger.LoggingLevel.NORMAL);
    }

    protected abstract void onRegisterComponents(IInjector injector);
    protected abstract View inflate(LayoutInflater inflater, ViewGroup container);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Saved state wins over fragment arguments; copied so later changes to savePoint leave the
        // source untouched.
        Bundle oldBundle = savedInstanceState != null ? savedInstanceState : getArguments();
        if (oldBundle != null)
            savePoint = new Bundle(oldBundle);
        else
            savePoint = new Bundle();

        ViewGroup rootView = createRootLayout();
        // The cookie manager is reset once per view creation rather than on each resume.
        DivaUtil.setDefaultCookieManager();

        injector = new Injector();
        injector.setDisposeSingletons(true);

        // The debug flag is read through the host activity, so the fragment must already be
        // attached.
        debug = DivaUtil.getBuildConfigValue(getActivity());
        divaLogger = new ProductLogger(debug, "standard");
        logCatProvider = new LogCatProductLogger();
        divaLogger.registerLogProvider("DivaLogcat", logCatProvider);

        injector.bind(IProductLogger.class).to(divaLogger).asSingleton();
        injector.bind(Context.class).and(Activity.class).to(getActivity()).asSingleton();
        injector.bind(ILogger.class).to(logger).asSingleton();
        injector.bind(View.class).and(ViewGroup.class).to(rootView).asSingleton();
        injector.bind(IVocabulary.class).to(vocabulary).asSingleton();

        // Runs after the core bindings exist and before settings, logging or modules are resolved.
        onRegisterComponents(injector);

        loggingSettings =  injector.getInstance(ISettingsProvider.class).pull(LoggingSettings.class);
        divaLogger.setLoggingSettingsLevel(loggingSettings.generalLevel);

        if (debug && !loggingSettings.debugService.equals("")) {
            // Each view creation gets a fresh random UUID as its remote logging session id.
            loggerSinatra = new SinatraLogger(loggingSettings.debugService, UUID.randomUUID().toString());
            divaLogger.registerLogProvider("DivaSinatra", loggerSinatra);
        }
        // Called after every provider is registered, so whatever it delivers reaches all of them.
        divaLogger.deliverLogFromBucket();

        // Bound before preInit, so modules can resolve colors from their first phase.
        injector.bind(IColorsManager.class).to(ColorsManager.class).asSingleton();

        for (IModule module : injector.getAllInstances(IModule.class)) {
            module.preInit();
        }

        vocabulary = injector.getInstance(IVocabulary.class);
        vocabulary.setWordsXml(vocabularyStringXml);

        lifeCycleManager = injector.getInstance(ILifeCycleManager.class);
        analyticsCollector = injector.getInstance(IAnalyticsEventCollector.class);

        // Created is reported only after preInit has run on every module.
        lifeCycleManager.setCurrentState(ILifeCycleManager.State.Created);

        final CompositeDisposable disposable = injector.getInstance(CompositeDisposable.class);

        // No connectivity or load check gates this phase, so every module's init always runs.
        for (IModule module : injector.getAllInstances(IModule.class)) {
            module.init();
        }

        IDataApprover dataApprover = injector.getInstance(IDataApprover.class);

        // take(1) makes initUI run once, on the UI thread, on the first emission whatever its
        // value. The subscription is held by the injector's CompositeDisposable.
        disposable.add(Observables.from(dataApprover).observeOn(UiThreadScheduler.instance).take(1).subscribe(new Observer<Boolean>() {
            @Override
            public void onNext(Boolean obj) {
                for (IModule module : injector.getAllInstances(IModule.class)) {
                    module.initUI();
                }
            }
        }));

        analyticsCollector.trackingReady();

        return rootView;
    }

    private ConfiguratorInterpreterCore configuratorCore;
    private ConfiguratorInterpreterLogging configuratorLogging;
    private ConfiguratorInterpreterStreamingProtection configuratorStreamingProtection;
    private ConfiguratorInterpreterMulticam configuratorMulticam;
    private ConfiguratorInterpreterAnalytics configuratorAnalytics;
    private ConfiguratorInterpreterTranslations configuratorTranslations;
    private ConfiguratorInterpreterColors configuratorColors;

    /**
     * Needs the injector from onCreateView. Each interpreter is resolved, kept in its field and
     * applied in this fixed order, with no alerts interpreter here.
     */
    protected void registerSettings(Configuration configuration) {

        configuratorCore = injector.getInstance(ConfiguratorInterpreterCore.class);
        configuratorCore.settingsInterpreter(configuration);
        configuratorLogging  = injector.getInstance(ConfiguratorInterpreterLogging.class);
        configuratorLogging.settingsInterpreter(configuration);
        configuratorStreamingProtection = injector.getInstance(ConfiguratorInterpreterStreamingProtection.class);
        configuratorStreamingProtection.settingsInterpreter(configuration);
        configuratorMulticam = injector.getInstance(ConfiguratorInterpreterMulticam.class);
        configuratorMulticam.settingsInterpreter(configuration);
        configuratorAnalytics = injector.getInstance(ConfiguratorInterpreterAnalytics.class);
        configuratorAnalytics.settingsInterpreter(configuration);
        configuratorTranslations = injector.getInstance(ConfiguratorInterpreterTranslations.class);
        configuratorTranslations.settingsInterpreter(configuration);
        configuratorColors = injector.getInstance(ConfiguratorInterpreterColors.class);
        configuratorColors.settingsInterpreter(configuration);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Unlike the activity, every pause reports Background; no Buried state or stop-all flag is
        // used.
        lifeCycleManager.setCurrentState(ILifeCycleManager.State.Background);
    }

    @Override
    public void onResume() {
        super.onResume();

        // A new analytics session starts on each resume, before Foreground is reported.
        analyticsCollector.startSession();
        isFromIntentAfterDiva = false;

        lifeCycleManager.setCurrentState(ILifeCycleManager.State.Foreground);

        startingAnotherDiva = false;
    }

    @Override
    public void onDestroy() {

        super.onDestroy();

        // The destroyed flag keeps Destroyed from being reported twice.
        if (!destroyed) {
            destroyed = true;

            lifeCycleManager.setCurrentState(ILifeCycleManager.State.Destroyed);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Runs after super, so savePoint keys overwrite same-named keys.
        outState.putAll(savePoint);
    }

    protected ViewGroup createRootLayout() {
        // Override to change the root container; it is bound as View and ViewGroup and returned
        // from onCreateView.
        return new FrameLayout(getActivity());
    }
}
