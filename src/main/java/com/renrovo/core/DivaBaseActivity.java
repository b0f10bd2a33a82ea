/*
 * Sets up an activity-scoped injector with core bindings, lets the subclass register its
 * components, then runs every IModule through preInit, init and initUI. The vocabulary load
 * decides whether the last two phases happen at all: if it fails, a blocking dialog offers only to
 * finish the activity. Activity callbacks are mapped onto ILifeCycleManager states. The
 * startingAnotherDiva flag links startAnotherDiva with onPause and onResume, so launching another
 * instance reports Buried instead of Background. The savePoint bundle carries arguments and state
 * across recreation.
 */
package com.renrovo.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.renrovo.analytics.AnalyticsPayload;
import com.renrovo.analytics.IAnalyticsEventCollector;
import com.renrovo.analytics.core.AnalyticsCoreEvents;
import com.renrovo.colors.ColorsManager;
import com.renrovo.colors.IColorsManager;
import com.renrovo.commons.common.AndroidLogger;
import com.renrovo.commons.common.ILogProvider;
import com.renrovo.commons.common.ILogger;
import com.renrovo.commons.common.IProductLogger;
import com.renrovo.commons.common.LoggingLevel;
import com.renrovo.commons.common.NullLogger;
import com.renrovo.commons.common.ProductLogger;
import com.renrovo.commons.interactive.UiThreadScheduler;
import com.renrovo.commons.interactive.VideoData;
import com.renrovo.commons.ioc.IInjector;
import com.renrovo.commons.ioc.Injector;
import com.renrovo.commons.ioc.SingletonDiva;
import com.renrovo.commons.ioc.TN;
import com.renrovo.commons.reactive.CompositeDisposable;
import com.renrovo.commons.reactive.IObservable;
import com.renrovo.commons.reactive.ISubject;
import com.renrovo.commons.reactive.Observables;
import com.renrovo.commons.reactive.Observer;
import com.renrovo.commons.reactive.Subject;
import com.renrovo.core.interfaces.IDataApprover;
import com.renrovo.core.interfaces.ILifeCycleManager;
import com.renrovo.core.interfaces.IModule;
import com.renrovo.core.interfaces.IScreenManager;
import com.renrovo.data.ImageResolver;
import com.renrovo.playback.bootstrap.Configuration;
import com.renrovo.playback.bootstrap.ConfiguratorInterpreterAlerts;
import com.renrovo.playback.bootstrap.ConfiguratorInterpreterAnalytics;
import com.renrovo.playback.bootstrap.ConfiguratorInterpreterColors;
import com.renrovo.playback.bootstrap.ConfiguratorInterpreterCore;
import com.renrovo.playback.bootstrap.ConfiguratorInterpreterLogging;
import com.renrovo.playback.bootstrap.ConfiguratorInterpreterMulticam;
import com.renrovo.playback.bootstrap.ConfiguratorInterpreterStreamingProtection;
import com.renrovo.playback.bootstrap.ConfiguratorInterpreterTranslations;
import com.renrovo.playback.interfaces.IMediaPlayerFactory;
import com.renrovo.settings.ISettingsProvider;
import com.renrovo.settings.LoggingSettings;
import com.renrovo.util.DivaUtil;
import com.renrovo.vocabulary.interfaces.IVocabulary;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * modal, firstLaunchOfDiva and shadeForModalId are read in onCreate only after
 * onRegisterComponents returns, so a subclass must set them no later than inside that callback.
 */
public abstract class DivaBaseActivity extends FragmentActivity {

    protected static final String ADVERTISEMENT = "advertisement";
    protected static final String CHROMECAST = "chromecast";
    protected static final String CHAPTERS = "chapters";
    protected static final String TRACKING = "tracking";

    private static final String DEFUALT_NETWORK_ERROR_MESSAGE = "Network error";

    private static int REQUEST_CODE_START_DIVA = 123456;
    protected boolean modal;
    protected boolean startingAnotherDiva;
    protected boolean debug;
    protected boolean multicam;
    protected boolean tablet;

    protected boolean fullMode;
    protected boolean firstLaunchOfDiva;

    protected int shadeForModalId;
    protected RelativeLayout view;

    protected IInjector injector;
    protected IMediaPlayerFactory factory;
    protected VideoData currentVd;
    protected Bundle savePoint;
    /**
     * Set to true by onBackPressed just before the lifecycle manager is asked to close.
     */
    public boolean closed;
    /**
     * Guards onDestroy so the Destroyed state and injector disposal happen at most once.
     */
    protected boolean destroyed;
    protected ILifeCycleManager lifeCycleManager;
    protected IAnalyticsEventCollector analyticsCollector;
    protected LoggingSettings loggingSettings;
    protected ILogger logger = NullLogger.instance;
    protected IProductLogger divaLogger;
    protected ILogProvider logCatProvider;
    protected ILogProvider logSinatra;
    protected IVocabulary vocabulary;
    /**
     * Passed to the vocabulary before loading and shown in the failure dialog; an empty value is
     * replaced by the default text there.
     */
    protected String networkErrorMessage;
    /**
     * Emits true when back is pressed while the wizard overlay is visible, so subscribers handle
     * back instead of the activity closing.
     */
    protected ISubject<Boolean> subjectBack = new Subject<Boolean>();

    /**
     * Static and shared by all instances; the static block below makes the zone-less pattern read
     * and write as UTC.
     */
    private static DateFormat deeplinkDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);

    static {
        deeplinkDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    /**
     * Replaces the NullLogger default so logging works even before onCreate runs.
     */
    public DivaBaseActivity() {
        logger = new AndroidLogger("diva", AndroidLogger.LoggingLevel.NORMAL);
    }

    /**
     * Runs once inside onCreate, after the product logger, Context/Activity, ILogger and root view
     * bindings exist, and before any instance is resolved.
     */
    protected abstract void onRegisterComponents(IInjector injector);

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Saved state wins over intent extras on recreation. The copy lets later changes to
        // savePoint leave the source bundle untouched; onSaveInstanceState writes savePoint back
        // out.
        Bundle oldBundle = savedInstanceState != null ? savedInstanceState : getIntent().getExtras();
        if (oldBundle != null)
            savePoint = new Bundle(oldBundle);
        else
            savePoint = new Bundle();

        // Comes from the overridable createRootLayout and is bound below as View and ViewGroup, so
        // modules resolve the same container.
        ViewGroup rootView = createRootLayout();
        setContentView(rootView);

        injector = new Injector();
        injector.setDisposeSingletons(true);

        // The build-config debug flag also gates the remote log provider below.
        debug = DivaUtil.getBuildConfigValue(this);
        divaLogger = new ProductLogger(debug, "standard");
        logCatProvider = new LogCatProductLogger();

        divaLogger.registerLogProvider("DivaLogcat", logCatProvider);

        injector.bind(IProductLogger.class).to(divaLogger).asSingleton();
        injector.bind(Context.class).and(Activity.class).to(this).asSingleton();
        injector.bind(ILogger.class).to(logger).asSingleton();
        injector.bind(View.class).and(ViewGroup.class).to(rootView).asSingleton();

        onRegisterComponents(injector);

        // Bound after the subclass registrations, so it is in place before any module is resolved.
        injector.bind(IColorsManager.class).to(ColorsManager.class).asSingleton();

        factory = injector.getInstance(IMediaPlayerFactory.class);
        loggingSettings =  injector.getInstance(ISettingsProvider.class).pull(LoggingSettings.class);
        divaLogger.setLoggingSettingsLevel(loggingSettings.generalLevel);

        // The remote provider is added only in debug builds with a non-empty debugService, tagged
        // with the SingletonDiva session id.
        if (debug && !loggingSettings.debugService.equals("")) {
            logSinatra = new SinatraLogger(loggingSettings.debugService, SingletonDiva.getSessionID());
            divaLogger.registerLogProvider("DivaSinatra", logSinatra);
        }
        // Called only after every provider is registered, so whatever it delivers reaches all of
        // them.
        divaLogger.deliverLogFromBucket();

        lifeCycleManager = injector.getInstance(ILifeCycleManager.class);
        analyticsCollector = injector.getInstance(IAnalyticsEventCollector.class);
        // Created is reported before any module's preInit runs.
        lifeCycleManager.setCurrentState(ILifeCycleManager.State.Created);

        final CompositeDisposable disposable = injector.getInstance(CompositeDisposable.class);

        IObservable<VideoData> videoDatas = injector.getInstance(new TN<IObservable<VideoData>>() {});

        // preInit runs for every module even when the vocabulary load then fails; init and initUI
        // do not.
        for (IModule module : injector.getAllInstances(IModule.class)) {
            module.preInit();
        }

        vocabulary = injector.getInstance(IVocabulary.class);
        vocabulary.setErrorMessage(networkErrorMessage);
        //here we check if there's internet connection and load the vocabulary data so we can stop initializing all the modules if there's no connection
        if (!vocabulary.loadData()){

            // Posted to the UI thread. The dialog is not cancelable, so its OK button, which
            // finishes the activity, is the only way out.
            UiThreadScheduler.instance.schedule(new Runnable() {
                @Override
                public void run() {
                    AlertDialog.Builder builder = new AlertDialog.Builder(DivaBaseActivity.this);
                    builder.setCancelable(false);
                    // The shown text is the message followed directly by the vocabulary error
                    // code, e.g. "Network error" plus the code.
                    networkErrorMessage = networkErrorMessage.equals("") ? DEFUALT_NETWORK_ERROR_MESSAGE : networkErrorMessage;
                    builder.setMessage(networkErrorMessage + vocabulary.getErrorCode());
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int arg1) {
                            dialog.dismiss();
                            DivaBaseActivity.this.finish();
                        }
                    });

                    AlertDialog alert = builder.create();
                    alert.show();
                }
            });
        }
        else {

            for (IModule module : injector.getAllInstances(IModule.class)) {
                module.init();
            }

            IDataApprover dataApprover = injector.getInstance(IDataApprover.class);

            // take(1) makes initUI run on the first emission only, whatever the Boolean value, on
            // the UI thread. The subscription is held by the injector's CompositeDisposable.
            disposable.add(Observables.from(dataApprover).observeOn(UiThreadScheduler.instance).take(1).subscribe(new Observer<Boolean>() {
                @Override
                public void onNext(Boolean obj) {
                    for (IModule module : injector.getAllInstances(IModule.class)) {
                        module.initUI();
                    }
                }
            }));

            // Keeps currentVd equal to the latest VideoData, assigned on the UI thread.
            disposable.add(Observables.from(videoDatas).observeOn(UiThreadScheduler.instance).subscribe(new Observer<VideoData>() {
                @Override
                public void onNext(VideoData obj) {
                    currentVd = obj;
                }
            }));

            // trackingReady is called before the player-open event, which is sent only when
            // firstLaunchOfDiva was set by the subclass.
            analyticsCollector.trackingReady();
            divaLogger.deliverLog(LoggingLevel.DEBUG, "tracking ready", "info", "analytics");
            if (firstLaunchOfDiva) {
                analyticsCollector.track(new AnalyticsPayload(new AnalyticsCoreEvents.AnalyticsPlayerOpen(false)));
            }
            // For non-modal pages, a black 16:9 box is centred inside the layout found by
            // shadeForModalId. That view is later shown by startAnotherDiva and hidden again in
            // onResume.
            if (!modal) {
                // Add Black Shader for non-modal page
                view = (RelativeLayout) rootView.findViewById(shadeForModalId);

                DisplayMetrics metrics = getResources().getDisplayMetrics();
                // Integer division truncates before multiplying: a width of 1366 gives 1092, then
                // 1092 / 16 = 68, so the height is 612 rather than 614.
                int screenWidth = (int) (metrics.widthPixels * 0.8);
                int screenHeight = (screenWidth / 16 * 9);

                RelativeLayout relative = new RelativeLayout(this);
                RelativeLayout.LayoutParams parms = new RelativeLayout.LayoutParams(screenWidth, screenHeight);

                parms.addRule(RelativeLayout.CENTER_IN_PARENT);
                relative.setLayoutParams(parms);
                relative.setBackgroundColor(Color.BLACK);

                view.addView(relative);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Launching another instance reports Buried; any other pause reports Background and raises
        // the global stop-all flag, which onResume lowers again.
        if (startingAnotherDiva)
            lifeCycleManager.setCurrentState(ILifeCycleManager.State.Buried);
        else {
            lifeCycleManager.setCurrentState(ILifeCycleManager.State.Background);
            SingletonDiva.setStopAll(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        DivaUtil.setDefaultCookieManager();
        analyticsCollector.startSession();
        // Returning from startAnotherDiva hides the shade view that method made visible.
        if (startingAnotherDiva)
            view.setVisibility(View.INVISIBLE);

        lifeCycleManager.setCurrentState(ILifeCycleManager.State.Foreground);

        // Flags are cleared only after Foreground is reported.
        startingAnotherDiva = false;
        SingletonDiva.setStopAll(false);
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();

        if (!destroyed) {
            destroyed = true;

            // Only modal pages report Destroyed here; non-popup launches already report it in
            // startAnotherDiva.
            if (modal)
                lifeCycleManager.setCurrentState(ILifeCycleManager.State.Destroyed);

            injector.dispose();
        }
    }

    /**
     * Relies on view, which is assigned only in onCreate's non-modal branch after a successful
     * vocabulary load.
     */
    public void startAnotherDiva(Intent intent, boolean popup) {
        // Set before startActivity so the onPause that follows reports Buried.
        startingAnotherDiva = true;
        view.setVisibility(View.VISIBLE);
        if (!popup) {
            lifeCycleManager.setCurrentState(ILifeCycleManager.State.Destroyed);
        }
        startActivity(intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Runs after super, so savePoint keys overwrite any same-named keys the framework wrote.
        outState.putAll(savePoint);
    }

    @Override
    public void onBackPressed() {
        // The screen manager is looked up twice; if it is null or the overlay is hidden, the
        // activity marks itself closed and delegates closing.
        if (injector.getInstance(IScreenManager.class) != null && injector.getInstance(IScreenManager.class).overlayVisible("wizard.overlay")){
            subjectBack.onNext(true);
        }
        else{
            closed = true;
            lifeCycleManager.close();
        }
    }

    private ConfiguratorInterpreterCore configuratorCore;
    private ConfiguratorInterpreterLogging configuratorLogging;
    private ConfiguratorInterpreterStreamingProtection configuratorStreamingProtection;
    private ConfiguratorInterpreterMulticam configuratorMulticam;
    private ConfiguratorInterpreterAnalytics configuratorAnalytics;
    private ConfiguratorInterpreterTranslations configuratorTranslations;
    private ConfiguratorInterpreterAlerts configuratorAlerts;
    private ConfiguratorInterpreterColors configuratorColors;

    /**
     * Needs the injector, so it is callable only after onCreate. Each interpreter is resolved,
     * kept in its field and applied to the same configuration, in this fixed order.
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
        configuratorAlerts = injector.getInstance(ConfiguratorInterpreterAlerts.class);
        configuratorAlerts.settingsInterpreter(configuration);
        configuratorColors = injector.getInstance(ConfiguratorInterpreterColors.class);
        configuratorColors.settingsInterpreter(configuration);
    }

    protected  String getSubType(String subType) {
        // Returns "generic" unless the image map has the lowercased name plus "_big". For example,
        // "Goal" checks "goal_big" and returns "Goal" unchanged when that key exists.
        return  !(injector.getInstance(ImageResolver.class).getImages().containsKey(subType.toLowerCase() + "_big")) ? "generic" : subType;
    }

    /**
     * Override to use another container; whatever is returned becomes the content view and the
     * bound View/ViewGroup.
     */
    protected ViewGroup createRootLayout() {
        return new FrameLayout(this);
    }

    /**
     * Toggles the window's keep-screen-on flag, so the screen stays on only while this window is
     * visible.
     */
    protected void setScreenAlwaysOn(boolean alwaysOn) {
        if (alwaysOn) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }
}
