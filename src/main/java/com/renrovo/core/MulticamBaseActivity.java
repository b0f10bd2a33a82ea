/*
 * Hosts a multicam player screen on top of a dependency injector that onCreate builds and fills.
 * The activity, its root view, the loggers and the vocabulary are bound first, then the subclass
 * adds its own bindings through onRegisterComponents, and only after that are settings, modules
 * and analytics read back from the injector. Modules go through preInit, init and initUI in that
 * order, open and close analytics events bracket the activity's life, and the injector is disposed
 * last in onDestroy. Back presses go to subjectBack while the multicam overlay is visible, and
 * checkVideoId moves playback to the multicam after a given video.
 */
package com.renrovo.core;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.renrovo.analytics.AnalyticsPayload;
import com.renrovo.analytics.IAnalyticsEventCollector;
import com.renrovo.analytics.IAnalyticsEventTracker;
import com.renrovo.analytics.core.AnalyticsCoreEvents;
import com.renrovo.colors.ColorsManager;
import com.renrovo.colors.IColorsManager;
import com.renrovo.commons.binding.interfaces.ICommand;
import com.renrovo.commons.common.AndroidLogger;
import com.renrovo.commons.common.ILogProvider;
import com.renrovo.commons.common.ILogger;
import com.renrovo.commons.common.IProductLogger;
import com.renrovo.commons.common.LoggingLevel;
import com.renrovo.commons.common.NullLogger;
import com.renrovo.commons.common.ProductLogger;
import com.renrovo.commons.ioc.IInjector;
import com.renrovo.commons.ioc.Injector;
import com.renrovo.commons.ioc.SingletonDiva;
import com.renrovo.commons.reactive.ISubject;
import com.renrovo.commons.reactive.ReplaySubject;
import com.renrovo.commons.reactive.Subject;
import com.renrovo.core.interfaces.ILifeCycleManager;
import com.renrovo.core.interfaces.IModule;
import com.renrovo.core.interfaces.IScreenManager;
import com.renrovo.multicam.MulticamAssociation;
import com.renrovo.playback.bootstrap.Configuration;
import com.renrovo.playback.bootstrap.ConfiguratorInterpreterAnalytics;
import com.renrovo.playback.bootstrap.ConfiguratorInterpreterColors;
import com.renrovo.playback.bootstrap.ConfiguratorInterpreterLogging;
import com.renrovo.playback.bootstrap.ConfiguratorInterpreterMulticam;
import com.renrovo.playback.bootstrap.ConfiguratorInterpreterTranslations;
import com.renrovo.settings.ISettingsProvider;
import com.renrovo.settings.LoggingSettings;
import com.renrovo.util.DivaUtil;
import com.renrovo.vocabulary.interfaces.IVocabulary;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

public abstract class MulticamBaseActivity extends FragmentActivity  {

    /**
     * Overlay name that onBackPressed asks the screen manager about.
     */
    private static String OVERLAY_FIELD_NAME = "multicam.overlay.field";

    private static DateFormat deeplinkDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);

    static {
        // Fixes the shared static formatter to UTC, so its zone-less pattern is not read in the
        // device's local time zone.
        deeplinkDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    protected boolean startingAnotherDiva;
    protected boolean isFromIntentAfterDiva = false;
    protected boolean destroyed;
    protected boolean debug;
    protected String multicamType;
    protected String vocabularyStringXml;

    protected static final String TRACKING = "tracking";
    protected ILogger logger = NullLogger.instance;
    protected IProductLogger divaLogger;
    protected ILogProvider logCatProvider;
    protected ILogProvider logSinatra;

    protected Bundle savePoint;

    protected LoggingSettings loggingSettings;

    protected ILifeCycleManager lifeCycleManager;

    protected IAnalyticsEventCollector analyticsCollector;

    protected IAnalyticsEventTracker eventTracker;

    private static int REQUEST_CODE_START_DIVA = 123456;

    protected IInjector injector;

    protected ICommand openVideoMulticam;

    protected List<MulticamAssociation> multicams;

    private ConfiguratorInterpreterLogging configuratorLogging;

    private ConfiguratorInterpreterAnalytics configuratorAnalytics;

    private ConfiguratorInterpreterMulticam configuratorMulticam;

    private ConfiguratorInterpreterTranslations configuratorTranslations;

    private ConfiguratorInterpreterColors configuratorColors;

    protected IVocabulary vocabulary;


    protected ISubject<Boolean> subjectBack = new Subject<Boolean>();


    public MulticamBaseActivity() {
        // Replaces the NullLogger field default, so the logger bound in onCreate is this Android
        // logger.
        logger = new AndroidLogger("diva", AndroidLogger.LoggingLevel.NORMAL);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The root layout is built before the injector so it can be bound below as both View and
        // ViewGroup for modules to use.
        ViewGroup rootLayout = createRootLayout();
        setContentView(rootLayout);

        //start diva
        injector = new com.renrovo.commons.ioc.Injector();
        injector.setDisposeSingletons(true);

        // The build's debug flag sets ProductLogger's mode and decides whether the remote debug
        // log provider below is added.
        debug = DivaUtil.getBuildConfigValue(this);
        divaLogger = new ProductLogger(debug, "standard");
        logCatProvider = new LogCatProductLogger();

        divaLogger.registerLogProvider("DivaLogcat", logCatProvider);

        injector.bind(IProductLogger.class).to(divaLogger).asSingleton();
        injector.bind(Context.class).and(Activity.class).to(this).asSingleton();
        injector.bind(ILogger.class).to(logger).asSingleton();
        injector.bind(View.class).and(ViewGroup.class).to((View)rootLayout).asSingleton();

        injector.bind(IVocabulary.class).to(vocabulary).asSingleton();

        // Subclass bindings are added here, before any getInstance call, so ISettingsProvider,
        // ILifeCycleManager and the analytics types must be resolvable once this returns.
        onRegisterComponents(injector);
        injector.bind(IColorsManager.class).to(ColorsManager.class).asSingleton();

        loggingSettings = injector.getInstance(ISettingsProvider.class).pull(LoggingSettings.class);

        // The level comes from the LoggingSettings pulled just above, which is why it can't be set
        // any earlier.
        divaLogger.setLoggingSettingsLevel(loggingSettings.generalLevel);

        // The remote provider is added only in debug builds with a non-empty debugService, and
        // each run passes it a fresh random UUID.
        if (debug && !loggingSettings.debugService.equals("")) {
            logSinatra = new SinatraLogger(loggingSettings.debugService , UUID.randomUUID().toString());
            divaLogger.registerLogProvider("DivaSinatra", logSinatra);
        }

        // The vocabulary is read back from the injector here, and only then given the XML held in
        // vocabularyStringXml.
        vocabulary = injector.getInstance(IVocabulary.class);
        vocabulary.setWordsXml(vocabularyStringXml);
        // Bucketed log entries are delivered only after all providers are registered and the level
        // is set.
        divaLogger.deliverLogFromBucket();


        lifeCycleManager = injector.getInstance(ILifeCycleManager.class);
        analyticsCollector = injector.getInstance(IAnalyticsEventCollector.class);
        eventTracker = injector.getInstance(IAnalyticsEventTracker.class);

        // init the MODULES
        for (IModule module : injector.getAllInstances(IModule.class)) {
            module.preInit();
        }

        for (IModule module : injector.getAllInstances(IModule.class)) {
            module.init();
        }

        for (IModule module : injector.getAllInstances(IModule.class)) {
            module.initUI();
        }

        // Tracking is marked ready only after all modules have initialised, and the open event is
        // sent after that.
        analyticsCollector.trackingReady();
        divaLogger.deliverLog(LoggingLevel.DEBUG, "tracking ready", "info", "analytics");


        eventTracker.track(new AnalyticsPayload(new AnalyticsCoreEvents.AnalyticsMulticamOpen(multicamType, false)));

        //end diva
    }

    /**
     * Called once from onCreate, after the base bindings and before anything is read back from the
     * injector.
     */
    protected abstract void onRegisterComponents(IInjector injector);

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The close event is tracked before the injector is disposed, because eventTracker was
        // obtained from it.
        eventTracker.track(new AnalyticsPayload(new AnalyticsCoreEvents.AnalyticsMulticamClose(multicamType, false)));

        // Each subject is disposed and then nulled, so the null checks keep a repeated onDestroy
        // from disposing it twice.
        if (subject != null) {
            subject.dispose();
            subject = null;
        }

        if (subjectBack != null) {
            subjectBack.dispose();
            subjectBack = null;
        }

        injector.dispose();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The cookie manager and the analytics session are set up again on every resume, not only
        // the first.
        DivaUtil.setDefaultCookieManager();
        analyticsCollector.startSession();
        // Cleared on resume and set on pause, so this static flag is true while the activity is
        // paused.
        SingletonDiva.setStopAll(false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        SingletonDiva.setStopAll(true);
    }

    /**
     * Feeds the same Configuration to five interpreters fetched from the injector, in the order
     * logging, multicam, analytics, translations, colors. It needs onCreate to have created the
     * injector first.
     */
    protected void registerSettings(Configuration config) {

        configuratorLogging = injector.getInstance(ConfiguratorInterpreterLogging.class);
        configuratorLogging.settingsInterpreter(config);

        configuratorMulticam = injector.getInstance(ConfiguratorInterpreterMulticam.class);
        configuratorMulticam.settingsInterpreter(config);

        configuratorAnalytics = injector.getInstance(ConfiguratorInterpreterAnalytics.class);
        configuratorAnalytics.settingsInterpreter(config);

        configuratorTranslations = injector.getInstance(ConfiguratorInterpreterTranslations.class);
        configuratorTranslations.settingsInterpreter(config);

        configuratorColors = injector.getInstance(ConfiguratorInterpreterColors.class);
        configuratorColors.settingsInterpreter(config);
    }

    /**
     * Override to supply a different root container; the default is an empty FrameLayout.
     */
    protected ViewGroup createRootLayout() {
        return new FrameLayout(this);
    }

    /**
     * Does nothing in this class; subclasses can override it.
     */
    protected void trackEventMulticam(MulticamAssociation m) {

    }

    /**
     * Finds videoId in multicams and opens the entry after it through openVideoMulticam, wrapping
     * from the last entry to the first. With ids A, B, C, "A" opens B and "C" opens A, while an
     * unknown id opens nothing and returns false. Only the first match counts, and both multicams
     * and openVideoMulticam must be set.
     */
    public boolean checkVideoId(String videoId) {
        boolean contains = false;

        // the video after the matching one, wrapping around to the first
        MulticamAssociation nextMulticamAssociation = null;
        for(int i=0; i<multicams.size(); i++) {
            if (multicams.get(i).videoId.equals(videoId)) {
                if (multicams.indexOf(multicams.get(i)) != (multicams.size() - 1)) {
                    nextMulticamAssociation = multicams.get(i + 1);
                } else {
                    nextMulticamAssociation = multicams.get(0);
                }
                break;
            }
        }

        if (nextMulticamAssociation != null) {
            openVideoMulticam.execute(nextMulticamAssociation);
            contains = true;
        }

        return contains;
    }

    /**
     * Replays the latest MulticamAssociation, one item only, to each new subscriber.
     */
    protected ISubject<MulticamAssociation> subject = new ReplaySubject<MulticamAssociation>(1);


    @Override
    public void onBackPressed() {
        final IScreenManager screenManager = injector.getInstance(IScreenManager.class);
        // While the multicam overlay is visible, a back press only emits true on subjectBack and
        // leaves closing it to subscribers; otherwise the default back handling runs.
        if (screenManager.overlayVisible(OVERLAY_FIELD_NAME)) {
            subjectBack.onNext(true);
        } else {
            super.onBackPressed();
        }
    }

    protected void setScreenAlwaysOn(boolean screenAlwaysOn) {

        // Adds or clears the window's keep-screen-on flag, which applies only while this
        // activity's window is shown.
        if (screenAlwaysOn) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

}
