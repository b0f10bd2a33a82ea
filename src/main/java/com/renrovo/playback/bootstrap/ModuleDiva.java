/*
 * Configures the dependency-injection bindings for a video playback module and wires up its
 * startup. The static PROVIDES registers most singletons, including the player, the time provider,
 * the timeline parsers and three replay subjects for video data, instants and player contexts.
 * created() adds the bindings that depend on the injected config. The module lifecycle then runs
 * preInit (view converters, path composer entries, configuration interpretation), init (downloads,
 * parsers, push-collection transformers, spoiler filtering, failure dialogs, playback-completion
 * handling, observable wiring) and initUI (video view and overlay factories). Most runtime
 * behaviour starts from the player's change notifications, which are filtered by property name and
 * mapped to the player's context, position and status.
 */
package com.renrovo.playback.bootstrap;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.renrovo.advertising.AdvertisingIdentifierProvider;
import com.renrovo.advertising.AdvertisingManager;
import com.renrovo.advertising.IAdvertisingIdentifierProvider;
import com.renrovo.advertising.IAdvertisingManager;
import com.renrovo.analytics.AnalyticsEventCollector;
import com.renrovo.analytics.AnalyticsVideoTimer;
import com.renrovo.analytics.CollectorEventsVideo;
import com.renrovo.analytics.IAnalyticsEventCollector;
import com.renrovo.analytics.IAnalyticsEventFeeder;
import com.renrovo.analytics.IAnalyticsEventTracker;
import com.renrovo.analytics.ICollectorEventsVideo;
import com.renrovo.analytics.VideoDataTracker;
import com.renrovo.chromecast.ChromecastManager;
import com.renrovo.chromecast.IChromecastManager;
import com.renrovo.commons.binding.interfaces.IViewBinder;
import com.renrovo.commons.common.IProductLogger;
import com.renrovo.commons.common.ITimeParser;
import com.renrovo.commons.common.LoggingLevel;
import com.renrovo.commons.common.TimeSpanMillisecondsParser;
import com.renrovo.commons.interactive.VideoData;
import com.renrovo.commons.interactive.ViewBinder;
import com.renrovo.commons.ioc.IInjector;
import com.renrovo.commons.ioc.TN;
import com.renrovo.commons.pushengine.IPushCollection;
import com.renrovo.commons.reactive.Action;
import com.renrovo.commons.reactive.CompositeDisposable;
import com.renrovo.commons.reactive.Func;
import com.renrovo.commons.reactive.IObservable;
import com.renrovo.commons.reactive.ISubject;
import com.renrovo.commons.reactive.Observables;
import com.renrovo.commons.reactive.Observer;
import com.renrovo.commons.reactive.Predicate;
import com.renrovo.commons.reactive.ReplaySubject;
import com.renrovo.commons.reactive.ThreadPoolScheduler;
import com.renrovo.commons.reactive.Tuple;
import com.renrovo.core.ActionItem;
import com.renrovo.core.ActionItemStore;
import com.renrovo.core.AlertManager;
import com.renrovo.core.AsStringConverter;
import com.renrovo.core.BooleanToVisibilityConverter;
import com.renrovo.core.ColorToDrawableConverter;
import com.renrovo.core.DataApprover;
import com.renrovo.core.InvertBooleanConverter;
import com.renrovo.core.IpProvider;
import com.renrovo.core.LifeCycleManager;
import com.renrovo.core.MulticamBaseActivity;
import com.renrovo.core.OverlayManager;
import com.renrovo.core.OverlayNavigationManager;
import com.renrovo.core.OverlayStatusManager;
import com.renrovo.core.PopoverManager;
import com.renrovo.core.ProtectionProvider;
import com.renrovo.core.ScreenManager;
import com.renrovo.core.ViewAnimator;
import com.renrovo.core.ViewManager;
import com.renrovo.core.VisualCueService;
import com.renrovo.core.WizardManager;
import com.renrovo.core.interfaces.GenericHttpRequestTimeProvider;
import com.renrovo.core.interfaces.IActionItemStore;
import com.renrovo.core.interfaces.IAlertManager;
import com.renrovo.core.interfaces.IAudioModule;
import com.renrovo.core.interfaces.IClosedCaptionModule;
import com.renrovo.core.interfaces.IDataApprover;
import com.renrovo.core.interfaces.IIpProvider;
import com.renrovo.core.interfaces.ILifeCycleManager;
import com.renrovo.core.interfaces.IModule;
import com.renrovo.core.interfaces.INotificationManager;
import com.renrovo.core.interfaces.IOverlayDataManager;
import com.renrovo.core.interfaces.IOverlayManager;
import com.renrovo.core.interfaces.IOverlayNavigationManager;
import com.renrovo.core.interfaces.IOverlayStatusManager;
import com.renrovo.core.interfaces.IParametericPushCollectionParser;
import com.renrovo.core.interfaces.IPopoverManager;
import com.renrovo.core.interfaces.IProtectionProvider;
import com.renrovo.core.interfaces.IPushCollectionParser;
import com.renrovo.core.interfaces.IPushEngineProxy;
import com.renrovo.core.interfaces.IScreenManager;
import com.renrovo.core.interfaces.ITimeProvider;
import com.renrovo.core.interfaces.ITimer;
import com.renrovo.core.interfaces.IVideoDatasProvider;
import com.renrovo.core.interfaces.IViewAnimator;
import com.renrovo.core.interfaces.IViewManager;
import com.renrovo.core.interfaces.IVisualCueService;
import com.renrovo.core.interfaces.IWizardManager;
import com.renrovo.core.interfaces.RequestTimeProvider;
import com.renrovo.data.GenericTimelineEntry;
import com.renrovo.data.GenericTimelineEntryParser;
import com.renrovo.data.MidRollEntryParser;
import com.renrovo.entitlement.interfaces.IEntitlementChecker;
import com.renrovo.failure.Failure;
import com.renrovo.failure.FailureManager;
import com.renrovo.failure.interfaces.IFailureCollector;
import com.renrovo.failure.interfaces.IFailureHandler;
import com.renrovo.failure.interfaces.IFailureManager;
import com.renrovo.models.Chapter;
import com.renrovo.models.DetailedChapter;
import com.renrovo.models.DetailedPbp;
import com.renrovo.models.DetailedPhase;
import com.renrovo.models.DetailedScore;
import com.renrovo.models.EditorialPbp;
import com.renrovo.models.GenericPbp;
import com.renrovo.models.Pbp;
import com.renrovo.models.Phase;
import com.renrovo.models.ScoreMatch;
import com.renrovo.multicam.NotificationManagerMulticam;
import com.renrovo.overlays.data.OverlayData;
import com.renrovo.overlays.data.OverlayDataManager;
import com.renrovo.overlays.data.OverlayEntry;
import com.renrovo.overlays.parsers.OverlayDataParser;
import com.renrovo.panel.AudioModule;
import com.renrovo.panel.ClosedCaptionModule;
import com.renrovo.path.CustomSettingsPathProvider;
import com.renrovo.path.IPathComposer;
import com.renrovo.path.OverlayDataPathProvider;
import com.renrovo.path.PathComposer;
import com.renrovo.path.PngEntryPathProvider;
import com.renrovo.path.PushEngineSettingsPathProvider;
import com.renrovo.path.VideoDataPathProvider;
import com.renrovo.playback.DivaPlayer;
import com.renrovo.playback.DivaPlayerContext;
import com.renrovo.playback.PlayerStatus;
import com.renrovo.playback.VideoPlayer;
import com.renrovo.playback.interfaces.IConfiguratorInterpreter;
import com.renrovo.playback.interfaces.IDivaPlayerBehaviorSelector;
import com.renrovo.playback.interfaces.IDivaPlayerControl;
import com.renrovo.playback.interfaces.IDivaPlayerTimeResolver;
import com.renrovo.playback.interfaces.IPushCollectionMerged;
import com.renrovo.playback.interfaces.IPushCollectionTransformer;
import com.renrovo.playback.interfaces.IVideoPlayer;
import com.renrovo.playback.interfaces.IVideoPlayerControl;
import com.renrovo.playback.viewmodels.PushEngineProxy;
import com.renrovo.playback.viewmodels.TransformableCollection;
import com.renrovo.settings.AdvertisingSettings;
import com.renrovo.settings.CustomSettings;
import com.renrovo.settings.DivaCoreSettings;
import com.renrovo.settings.ISettingsProvider;
import com.renrovo.settings.PushEngineSettings;
import com.renrovo.settings.VideoDataSettings;
import com.renrovo.util.DivaUtil;
import com.renrovo.vocabulary.Vocabulary;
import com.renrovo.vocabulary.interfaces.IVocabulary;

import java.util.List;

import org.joda.time.Instant;

public class ModuleDiva implements IModule {

    /**
     * Values written to the path composer under the p.Device and p.Platform keys in
     * initializePathComposer.
     */
    private static final String tablet = "Tablet";
	private static final String smartphone = "Smartphone";
	private static final String platform = "Android";

	/**
	 * Read only inside the static PROVIDES, so it must be changed before PROVIDES runs to affect
	 * which ITimeProvider is bound.
	 */
	public static boolean useRequestTimeServer = true;
	public static boolean divaMode = true;

	/**
	 * Path composer key whose value is "full" or "simple", depending on config.fullMode.
	 */
	private static final String b_visual_mode = "b.VisualMode";

	/**
	 * Path composer placeholder keys for device class, platform, screen density and culture.
	 */
	private static final String p_device = "p.Device";
	private static final String p_platform = "p.Platform";
	private static final String p_density = "p.Density";
	private static final String d_culture = "d.Culture";

	/**
	 * These fields are filled by the injector. created() and the lifecycle methods assume they are
	 * already set.
	 */
	@IInjector.Inject
	private Context context;

	@IInjector.Inject
	private ModuleDivaConfig config;

	@IInjector.Inject
	private IInjector injector;

	@IInjector.Inject
	private IVocabulary vocabulary;

	/**
	 * Computed in preInit before initializePathComposer runs, because that method stores it under
	 * p.Density. Calling the composer setup earlier would store a null density.
	 */
	private String density;

	/**
	 * Binds the video data provider and the Chromecast manager. This happens here rather than in
	 * the static PROVIDES because the provider choice depends on the instance's config.multicam.
	 */
	@IInjector.InjectCompleted
	protected void created() {
		if (config.multicam) {
			injector.bind(IVideoDatasProvider.class).to(DynamicVideoDataProvider.class).asSingleton();
		} else {
			injector.bind(IVideoDatasProvider.class).to(VideoDatasProvider.class).asSingleton();
		}

        injector.bind(IChromecastManager.class).to(ChromecastManager.class).asSingleton();
	}

	/**
	 * Static registration of the module's singletons. Each interface maps to one shared
	 * implementation, and chained and(...) calls let several interfaces share that one instance.
	 */
	@IInjector.Provides
	public static void PROVIDES(IInjector injector) {
		injector.bind(CompositeDisposable.class).to(CompositeDisposable.class).asSingleton();
		injector.bind(IPathComposer.class).to(PathComposer.class).asSingleton();
		injector.bind(IIpProvider.class).to(IpProvider.class).asSingleton();


		// The flag picks between the request-time provider and the generic HTTP time provider.
		// Only one of the two is ever bound.
		if (useRequestTimeServer) injector.bind(ITimeProvider.class).to(RequestTimeProvider.class).asSingleton();
		else injector.bind(ITimeProvider.class).to(GenericHttpRequestTimeProvider.class).asSingleton();

		injector.bind(ITimeParser.class).to(TimeSpanMillisecondsParser.class).asSingleton();
		injector.bind(IDataApprover.class).to(DataApprover.class).asSingleton();
		injector.bind(ILifeCycleManager.class).to(LifeCycleManager.class).asSingleton();
		injector.bind(IActionItemStore.class).to(ActionItemStore.class).asSingleton();
		injector.bind(IAudioModule.class).to(AudioModule.class).asSingleton();
		// FailureManager is bound once for both interfaces, so the handlers registered in
		// initializeDefaultFailureHandlers and the collector side use the same singleton.
		injector.bind(IFailureManager.class).and(IFailureCollector.class).to(FailureManager.class).asSingleton();
		injector.bind(IVisualCueService.class).to(VisualCueService.class).asSingleton();
		injector.bind(IOverlayStatusManager.class).to(OverlayStatusManager.class).asSingleton();
		injector.bind(INotificationManager.class).to(NotificationManagerMulticam.class).asSingleton();
		injector.bind(IViewBinder.class).to(ViewBinder.class).asSingleton();
		injector.bind(IViewAnimator.class).to(ViewAnimator.class).asSingleton();
		injector.bind(IViewManager.class).to(ViewManager.class).asSingleton();
		injector.bind(IAlertManager.class).to(AlertManager.class).asSingleton();

	    // A single AnalyticsEventCollector instance serves as collector, feeder and tracker.
	    // initializeAnalytics sets a generic argument on it that all three roles share.
	    injector.bind(IAnalyticsEventCollector.class)
                .and(IAnalyticsEventFeeder.class)
                .and(IAnalyticsEventTracker.class)
                .to(AnalyticsEventCollector.class)
                .asSingleton();
	    injector.bind(ICollectorEventsVideo.class).to(CollectorEventsVideo.class).asSingleton();
		injector.bind(ITimer.class).to(AnalyticsVideoTimer.class).asSingleton();

		injector.bind(IVocabulary.class).to(Vocabulary.class).asSingleton();
		injector.bind(IClosedCaptionModule.class).to(ClosedCaptionModule.class).asSingleton();
		injector.bind(IOverlayManager.class).to(OverlayManager.class).asSingleton();
		injector.bind(IOverlayNavigationManager.class).to(OverlayNavigationManager.class).asSingleton();
		injector.bind(IPopoverManager.class).to(PopoverManager.class).asSingleton();
		injector.bind(IScreenManager.class).to(ScreenManager.class).asSingleton();
		injector.bind(IWizardManager.class).to(WizardManager.class).asSingleton();

        injector.bind(VideoDataTracker.class).to(VideoDataTracker.class).asSingleton();
        injector.bind(VideoDataPathProvider.class).to(VideoDataPathProvider.class).asSingleton();

		// player
		injector.bind(IVideoPlayer.class).and(IVideoPlayerControl.class).to(VideoPlayer.class).asSingleton();

		injector.bind(IProtectionProvider.class).to(ProtectionProvider.class).asSingleton();

		// advertisement
  		injector.bind(IAdvertisingIdentifierProvider.class).to(AdvertisingIdentifierProvider.class).asSingleton();
		injector.bind(IAdvertisingManager.class).to(AdvertisingManager.class).asSingleton();

		// overlay
		injector.bind(IOverlayDataManager.class).to(OverlayDataManager.class).asSingleton();
		// GenericTimelineEntryParser is bound to both parser interfaces.
		// initRegistrationDictionaryGenericTimelineCollectionType adds type codes through the
		// parametric interface.
		injector.bind(IParametericPushCollectionParser.class).and(IPushCollectionParser.class).to(GenericTimelineEntryParser.class).asSingleton();
		injector.bind(IPushCollectionParser.class).to(OverlayDataParser.class).asSingleton();
		injector.bind(IPushCollectionParser.class).to(MidRollEntryParser.class).asSingleton();
		injector.bind(IPushEngineProxy.class).to(PushEngineProxy.class).asSingleton();
	    injector.bind(IConfiguratorInterpreter.class).to(ConfiguratorInterpreterPathResolverOverrides.class).asSingleton();

        // DivaPlayer is the player control that every pipeline in this class observes through
        // Observables.from(player).
        injector.bind(new TN<IDivaPlayerControl<Instant>>() {}).to(DivaPlayer.class).asSingleton();
        // Each ReplaySubject is bound under both IObservable and ISubject, so connectObservables
        // pushes into the same instance that readers subscribe to. A buffer size of 1 means a late
        // subscriber first receives the latest value. Video data is delivered on the thread-pool
        // scheduler.
        injector.bind(new TN<IObservable<VideoData>>() {}).and(new TN<ISubject<VideoData>>() {}).to(new ReplaySubject<VideoData>(1, ThreadPoolScheduler.instance)).asSingleton();
        injector.bind(new TN<IObservable<Instant>>() {}).and(new TN<ISubject<Instant>>() {}).to(new ReplaySubject<Instant>(1)).asSingleton();
        injector.bind(new TN<IObservable<DivaPlayerContext<Instant>>>() {}).and(new TN<ISubject<DivaPlayerContext<Instant>>>() {}).to(new ReplaySubject<DivaPlayerContext<Instant>>(1)).asSingleton();
        // Behavior selector and time resolver for the Instant-based player; their classes are
        // resolved by the injector.
        injector.bind(new TN<IDivaPlayerBehaviorSelector<Instant>>() {}).to(DefaultBehaviorSelector.class).asSingleton();
        injector.bind(new TN<IDivaPlayerTimeResolver<Instant>>() {}).to(DefaultTimeResolver.class).asSingleton();
	}

	/**
	 * Order matters: density must be computed before the path composer stores it, and the
	 * composer's providers and entries are set up before the configuration is interpreted and V.ID
	 * is added.
	 */
	@Override
	public void preInit() {
		initializeViewBinder();

        density = DivaUtil.calculateDensity(context);


		initializePathComposer();
		registerConfiguratorInterpreterCore();
	}

	/**
	 * In multicam mode no video data download starts, because initializeAutomaticStuff hands
	 * config.vd to the provider instead. The push engine download also skips modal mode.
	 * initializeSpoilerCollection must run before connectObservables, because the video-data
	 * pipeline looks up the spoiler action by name in the action item store.
	 */
	@Override
	public void init() {
		if(!config.multicam) initVideoDatasProviderToDownload();
		if(!config.multicam && !config.modal) initPushEngineProxyToDownload();

		initRegistrationDictionaryGenericTimelineCollectionType();
		initializeDefaultFailureHandlers();

        initializeAnalytics();

		initializeSpoilerCollection();
		initTransformerCollection();

		initializeAutomaticStuff();

		initializePlayerClose();
		initEntitlementChecker();
        connectObservables();
		showCue(true);
	}

	/**
	 * Looks up the video view by config.videoViewId inside the injected root ViewGroup and
	 * registers it with the player. It then hands every bound overlay factory to the overlay
	 * manager.
	 */
	@Override
	public void initUI() {
		IDivaPlayerControl<Instant> divaPlayer = injector.getInstance(new TN<IDivaPlayerControl<Instant>>() {});
		ViewGroup rootView = injector.getInstance(ViewGroup.class);
		IOverlayManager overlayManager = injector.getInstance(IOverlayManager.class);

		List<IOverlayManager.IOverlayFactory> overlayFactories = injector.getAllInstances(IOverlayManager.IOverlayFactory.class);

		View videoView =  rootView.findViewById(config.videoViewId);
		divaPlayer.registerView(videoView);
		overlayManager.registerOverlayFactories(overlayFactories);
	}

	/**
	 * Registers a lifecycle listener that closes the entitlement checker once the state becomes
	 * Destroyed. The checker is optional, since tryGetInstance may yield null, and close() runs on
	 * the thread-pool scheduler rather than on the thread that reports the state change.
	 */
	private void initEntitlementChecker() {

		ILifeCycleManager mediator = injector.tryGetInstance(ILifeCycleManager.class);
		mediator.addListener(new ILifeCycleManager.ILifeCycleListener() {
			@Override
			public void onStatuChanged(ILifeCycleManager.State oldState, ILifeCycleManager.State state) {
				if (state == ILifeCycleManager.State.Destroyed) {
					final IEntitlementChecker checker = injector.tryGetInstance(IEntitlementChecker.class);
					if (checker != null) {
						ThreadPoolScheduler.instance.schedule(new Runnable() {
							@Override public void run() {
								checker.close();
							}
						});
					}
				}
			}
		});
	}

	@Override
	public void dispose() {
	}

	/**
	 * Registers value converters under names that view bindings refer to, such as "ToVisibility"
	 * for boolean-to-visibility.
	 */
	private void initializeViewBinder() {
		IViewBinder viewBinder = injector.getInstance(IViewBinder.class);
		viewBinder.registerConverter("ToVisibility", injector.getInstance(BooleanToVisibilityConverter.class));
		viewBinder.registerConverter("InverseVisibility", injector.getInstance(InvertBooleanConverter.class));
		viewBinder.registerConverter("AsString", injector.getInstance(AsStringConverter.class));
		viewBinder.registerConverter("ToDrawable", injector.getInstance(ColorToDrawableConverter.class));
	}


    /**
     * Adds "videoDisplayMode" as a generic analytics argument: "modal" when config.modal is set,
     * otherwise "full".
     */
    private void initializeAnalytics(){
        CustomSettings settings = injector.getInstance(ISettingsProvider.class).pull(CustomSettings.class);

        IAnalyticsEventCollector analyticsCollector = injector.getInstance(IAnalyticsEventCollector.class);
        analyticsCollector.setGenerigArgument("videoDisplayMode", config.modal ? "modal" : "full");
    }

	/**
	 * Starts the proxy download, then registers up to four collections under the local names
	 * "Pbp", "Editorial", "Ovl" and "Midrolls". initTransformerCollection uses these names to find
	 * its sources. A collection is registered only when its configured name is non-empty.
	 */
	private void initPushEngineProxyToDownload() {
		IPushEngineProxy proxy = injector.getInstance(IPushEngineProxy.class);

		proxy.startToDownload();

		PushEngineSettings pushEngineInfo = injector.getInstance(ISettingsProvider.class).pull(PushEngineSettings.class);
		AdvertisingSettings advertising = injector.getInstance(ISettingsProvider.class).pull(AdvertisingSettings.class);

		if (!pushEngineInfo.timelineCollectionName.equals("")) {
			proxy.registerCollection("Pbp", pushEngineInfo.playByPlayScopeName, pushEngineInfo.timelineCollectionName);
		}
		if (!pushEngineInfo.editorialCollectionName.equals("")) {
			proxy.registerCollection("Editorial", pushEngineInfo.editorialScopeName, pushEngineInfo.editorialCollectionName);
		}
		if (!pushEngineInfo.overlayCollectionName.equals("")) {
			proxy.registerCollection("Ovl", pushEngineInfo.overlayScopeName, pushEngineInfo.overlayCollectionName);
		}
		// The midroll collection name comes from the advertising settings, while its scope name
		// comes from the push engine settings.
		if (!advertising.midrollCollectionName.equals("")) {
			proxy.registerCollection("Midrolls", pushEngineInfo.midrollScopeName, advertising.midrollCollectionName);
		}
	}

	/**
	 * Maps each three-letter type code to its body class. The transformers in
	 * initTransformerCollection filter on the same codes and cast Body to these classes, so the
	 * two lists must stay in step.
	 */
	private void initRegistrationDictionaryGenericTimelineCollectionType() {
		IParametericPushCollectionParser genericTimelineParser = injector.getInstance(IParametericPushCollectionParser.class);
		
		genericTimelineParser.addTypeClass("pbp", Pbp.class);
		genericTimelineParser.addTypeClass("com", EditorialPbp.class);
		genericTimelineParser.addTypeClass("srm", ScoreMatch.class);
		genericTimelineParser.addTypeClass("phs", Phase.class);
		genericTimelineParser.addTypeClass("chp", Chapter.class);
	}

	/**
	 * Merges the "Editorial" and "Pbp" collections into "EditorialPbp". It then derives typed
	 * collections from it: play-by-play and commentary from "EditorialPbpSpoilering", the name the
	 * spoiler transformer in initializeSpoilerCollection uses as its target, and score, phase and
	 * chapter directly from "EditorialPbp".
	 */
	private void initTransformerCollection() {
		IPushEngineProxy proxy = injector.getInstance(IPushEngineProxy.class);

		IPushCollectionMerged<GenericTimelineEntry,GenericTimelineEntry> pbpCom = new IPushCollectionMerged<GenericTimelineEntry, GenericTimelineEntry>() {
			@Override
			public IPushCollection<GenericTimelineEntry> merge(IPushCollection<GenericTimelineEntry> from1, IPushCollection<GenericTimelineEntry> from2) {
				// Wraps both push collections as transformable collections and merges them into
				// one collection of generic timeline entries.
				return TransformableCollection.from(from1).merge(TransformableCollection.from(from2));
			}
		};
		proxy.registerMerger(pbpCom, "Editorial", "Pbp", "EditorialPbp", GenericTimelineEntry.class, GenericTimelineEntry.class);

		// PBP + COM
		IPushCollectionTransformer<GenericTimelineEntry, DetailedPbp> transformer_pbp = new IPushCollectionTransformer<GenericTimelineEntry, DetailedPbp>() {
			@Override public IPushCollection<DetailedPbp> transform(IPushCollection<GenericTimelineEntry> from) {
				return TransformableCollection.from(from)
					.where(new Predicate<GenericTimelineEntry>() {
						@Override
						public Boolean invoke(GenericTimelineEntry obj) {
							// Case-insensitive, so "PBP" and "Com" match too. Both codes are cast
							// to GenericPbp below, so the bodies parsed for Pbp and EditorialPbp
							// must be GenericPbp instances, or the select throws
							// ClassCastException.
							return obj.Type.equalsIgnoreCase("pbp") || obj.Type.equalsIgnoreCase("com");
						}
					})
					.select(new Func<GenericTimelineEntry, DetailedPbp>() {
						@Override
						public DetailedPbp invoke(GenericTimelineEntry obj) {
							return new DetailedPbp(obj.Id, obj.TimeCode, obj.RefBody,(GenericPbp)obj.Body);
						}
					});
			}
		};
	 	// The source name "EditorialPbpSpoilering" means play-by-play and commentary entries pass
	 	// through the spoiler threshold and window filters before becoming DetailedPbp.
	 	proxy.registerTransformer(transformer_pbp, "EditorialPbpSpoilering", "pbpAndComType", GenericTimelineEntry.class, DetailedPbp.class);

		// SCORE
		IPushCollectionTransformer<GenericTimelineEntry, DetailedScore> transformer_score = new IPushCollectionTransformer<GenericTimelineEntry, DetailedScore>() {
			@Override public IPushCollection<DetailedScore> transform(IPushCollection<GenericTimelineEntry> from) {
				return TransformableCollection.from(from)
					.where(new Predicate<GenericTimelineEntry>() {
						@Override
						public Boolean invoke(GenericTimelineEntry obj) {
							// Null entries are dropped before the type test. The "srm" code is
							// registered with ScoreMatch, which makes the cast below valid.
							return obj != null && obj.Type.equalsIgnoreCase("srm");
						}
					})
					.select(new Func<GenericTimelineEntry, DetailedScore>() {
						@Override
						public DetailedScore invoke(GenericTimelineEntry obj) {
							return new DetailedScore(obj.Id, obj.TimeCode, obj.RefBody,(ScoreMatch)obj.Body);
						}
					});
			}
		};
		proxy.registerTransformer(transformer_score, "EditorialPbp", "scoreType", GenericTimelineEntry.class, DetailedScore.class);

		// PHASE
		IPushCollectionTransformer<GenericTimelineEntry, DetailedPhase> transformer_phase = new IPushCollectionTransformer<GenericTimelineEntry, DetailedPhase>() {
			@Override public IPushCollection<DetailedPhase> transform(IPushCollection<GenericTimelineEntry> from) {
				return TransformableCollection.from(from)
					.where(new Predicate<GenericTimelineEntry>() {
						@Override
						public Boolean invoke(GenericTimelineEntry obj) {
							// Same filter-then-cast pattern as the score transformer, using the
							// "phs" code registered with Phase.
							return obj != null && obj.Type.equalsIgnoreCase("phs");
						}
					})
					.select(new Func<GenericTimelineEntry, DetailedPhase>() {
						@Override
						public DetailedPhase invoke(GenericTimelineEntry obj) {
							return new DetailedPhase(obj.Id, obj.TimeCode, obj.RefBody,(Phase) obj.Body);
						}
					});
			}
		};
		proxy.registerTransformer(transformer_phase, "EditorialPbp", "phaseType", GenericTimelineEntry.class, DetailedPhase.class);

		// CHAPTER
		IPushCollectionTransformer<GenericTimelineEntry, DetailedChapter> transformer_chapter = new IPushCollectionTransformer<GenericTimelineEntry, DetailedChapter>() {
			@Override public IPushCollection<DetailedChapter> transform(IPushCollection<GenericTimelineEntry> from) {
				return TransformableCollection.from(from)
					.where(new Predicate<GenericTimelineEntry>() {
						@Override
						public Boolean invoke(GenericTimelineEntry obj) {
							// Same pattern again, using the "chp" code registered with Chapter.
							return obj != null && obj.Type.equalsIgnoreCase("chp");
						}
					})
					.select(new Func<GenericTimelineEntry, DetailedChapter>() {
						@Override
						public DetailedChapter invoke(GenericTimelineEntry obj) {
							return new DetailedChapter(obj.Id, obj.TimeCode, obj.RefBody,(Chapter)obj.Body);
						}
					});
			}
		};

		proxy.registerTransformer(transformer_chapter, "EditorialPbp", "chapterType", GenericTimelineEntry.class, DetailedChapter.class);
	}

	private void initVideoDatasProviderToDownload() {
		IVideoDatasProvider videoDatasProvider = injector.getInstance(IVideoDatasProvider.class);
		videoDatasProvider.startDownloadVideoData();
	}

	/**
	 * Interprets config.configuration first. The video id pulled from VideoDataSettings is then
	 * stored under the V.ID path entry.
	 */
	private void registerConfiguratorInterpreterCore() {
		injector.getInstance(ConfiguratorInterpreterPathResolverOverrides.class).settingsInterpreter(config.configuration);
		VideoDataSettings videoDataInfo = injector.getInstance(ISettingsProvider.class).pull(VideoDataSettings.class);
		injector.getInstance(IPathComposer.class).setEntry("V.ID", videoDataInfo.videoId);
	}

	/**
	 * Registers one path provider per data type. It then adds entries from the push engine and
	 * custom settings, followed by device, platform, density, fixed major/minor/patch version
	 * entries and the visual mode.
	 */
	private void initializePathComposer() {
		PushEngineSettings pushEngineInfo = injector.getInstance(ISettingsProvider.class).pull(PushEngineSettings.class);
        CustomSettings customInfo = injector.getInstance(ISettingsProvider.class).pull(CustomSettings.class);

		IPathComposer pathComposer = injector.getInstance(IPathComposer.class);
        pathComposer.registerProvider(CustomSettings.class, new CustomSettingsPathProvider());
		pathComposer.registerProvider(PushEngineSettings.class, new PushEngineSettingsPathProvider());
		pathComposer.registerProvider(OverlayData.class, new OverlayDataPathProvider());
		pathComposer.registerProvider(OverlayEntry.PngEntry.class, new PngEntryPathProvider());
		pathComposer.setEntriesForData(pushEngineInfo);
        pathComposer.setEntriesForData(customInfo);

		// Sets p.Device to "Tablet" when config.tablet is set, otherwise to "Smartphone".
		if (config.tablet) {
			pathComposer.setEntry(p_device, tablet);
		} else {
			pathComposer.setEntry(p_device, smartphone);
		}

		pathComposer.setEntry(p_platform, platform);
		pathComposer.setEntry(p_density, density);

		pathComposer.setEntry("Diva.MajorVersion", "2");
		pathComposer.setEntry("Diva.MinorVersion", "3");
		pathComposer.setEntry("Diva.PatchVersion", "4");

		if(config.fullMode) pathComposer.setEntry(b_visual_mode, "full");
		else pathComposer.setEntry(b_visual_mode, "simple");

		IProductLogger log = injector.getInstance(IProductLogger.class);
		// Logs the visual mode read back from the composer, so the log shows the stored value
		// rather than the config flag. The bucket is delivered straight away.
		log.addOnBucket(LoggingLevel.DETAILED, "New path resolver placeholder: " + b_visual_mode + " with value '" + pathComposer.getEntry(b_visual_mode) + "'", "info", "pathresolver");
		log.deliverLogFromBucket();
	}

	/**
	 * Builds the spoiler filter on the "EditorialPbp" collection and registers the action that
	 * reveals everything. Entries pass only when their time code is before the highest position
	 * reached so far and inside the player's start/end window.
	 */
	private void initializeSpoilerCollection() {
		PushEngineSettings pushEngineInfo = injector.getInstance(ISettingsProvider.class).pull(PushEngineSettings.class);
		IObservable<DivaPlayerContext<Instant>> contexts = injector.getInstance(new TN<IObservable<DivaPlayerContext<Instant>>>(){});
		IPushEngineProxy proxy = injector.getInstance(IPushEngineProxy.class);
		IActionItemStore actionItemStore = injector.getInstance(IActionItemStore.class);

		// A second input to the threshold stream, used by the spoiler action to push an instant
		// beyond every position.
		final ISubject<Instant> spoileringSubject = new ReplaySubject<>(1);

		// Current positions merged with the action's instants go through isPeakInstant, so the
		// threshold only ever rises. For example, positions 10s, 30s, 20s give thresholds 10s,
		// 30s, 30s: after seeking back to 20s, an entry at 25s stays visible. replay(1).refCount()
		// shares one upstream subscription and hands the latest predicate to new subscribers.
		final IObservable<Predicate<GenericTimelineEntry>> timelineThresholds = Observables.from(contexts)
			.select(currentPosition)
			.merge(spoileringSubject)
            .where(isPeakInstant())
			.select(thresholdPredicateFromInstant)
            .replay(1)
			.refCount();

		// distinctUntilChanged rebuilds the window predicate only when the start/end pair changes,
		// not on every position update.
		final IObservable<Predicate<GenericTimelineEntry>> timelineWindows = Observables.from(contexts)
			.select(startStopFromPlayerContext)
            .distinctUntilChanged()
			.select(windowPredicateFromStartStop);

		// Applies both predicate streams in turn, so an entry must satisfy the current threshold
		// and the current window.
		IPushCollectionTransformer<GenericTimelineEntry, GenericTimelineEntry> transformer_spoiler = new IPushCollectionTransformer<GenericTimelineEntry, GenericTimelineEntry>() {
			@Override
			public IPushCollection<GenericTimelineEntry> transform(IPushCollection<GenericTimelineEntry> from) {
				return TransformableCollection.from(from)
					.where(timelineThresholds)
					.where(timelineWindows);
			}
		};

		proxy.registerTransformer(transformer_spoiler, "EditorialPbp", "EditorialPbpSpoilering", GenericTimelineEntry.class, GenericTimelineEntry.class);

		// Runs under config.spoileringTimelineActionName. run() pushes Instant(Long.MAX_VALUE),
		// which passes the peak filter and reveals every entry with an earlier time code. No later
		// position can exceed it. cancel() only clears the running flag; the threshold stays at
		// the maximum, because the peak filter rejects every lower instant.
		ActionItem action = new ActionItem(config.spoileringTimelineActionName, "", "") {
			@Override
			public void run() {
				setRunning(true);
				spoileringSubject.onNext(new Instant(Long.MAX_VALUE));
			}

			@Override
			public void cancel() {
				setRunning(false);
			}
		};
		actionItemStore.put(action);
	}

	/**
	 * Null-safe, case-insensitive match of a player notification name, used by connectObservables
	 * to select context changes.
	 */
	private static Predicate<String> stringIsPlayerContext =  new Predicate<String>(){
		@Override
		public Boolean invoke(String obj) {
			return obj != null && obj.equalsIgnoreCase("playercontext");
		}
	};

	private static Predicate<String> stringIsPlayerStatus =  new Predicate<String>() {
		@Override
		public Boolean invoke(String obj) {
			return obj != null && obj.equalsIgnoreCase("playerstatus");
		}
	};

    /**
     * Extracts the current playback position from a player context. It feeds both the spoiler
     * threshold and the shared instant subject.
     */
    private static Func<DivaPlayerContext<Instant>, Instant> currentPosition = new Func<DivaPlayerContext<Instant>, Instant>() {
        @Override
        public Instant invoke(DivaPlayerContext<Instant> obj) {
            return obj.getCurrentPosition();
        }
    };

	/**
	 * Pairs the context's start and end positions for the spoiler window predicate.
	 */
	private static Func<DivaPlayerContext<Instant>, Tuple.Pair<Instant, Instant>> startStopFromPlayerContext = new Func<DivaPlayerContext<Instant>, Tuple.Pair<Instant, Instant>>() {
		@Override
		public Tuple.Pair<Instant, Instant> invoke(DivaPlayerContext<Instant> obj) {
			return new Tuple.Pair<Instant, Instant>(obj.getStartPosition(), obj.getEndPosition());
		}
	};

	/**
	 * Turns a threshold instant into a predicate with a strict less-than. With a threshold of
	 * 30000 ms, an entry at 29999 ms passes and one at 30000 ms is hidden. Entries without a time
	 * code never pass.
	 */
	private static Func<Instant, Predicate<GenericTimelineEntry>> thresholdPredicateFromInstant = new Func<Instant, Predicate<GenericTimelineEntry>>() {
		@Override
		public Predicate<GenericTimelineEntry> invoke(final Instant maxInstant) {
			return new Predicate<GenericTimelineEntry>() {
				@Override
				public Boolean invoke(GenericTimelineEntry obj) {
					return obj != null && obj.TimeCode != null && obj.TimeCode.getMillis() < maxInstant.getMillis();
				}
			};
		}
	};

	/**
	 * Inclusive at both ends. With start 0 and end 60000 ms, entries at 0 and at 60000 ms both
	 * pass, while 60001 ms does not.
	 */
	private static Func<Tuple.Pair<Instant,Instant>, Predicate<GenericTimelineEntry>> windowPredicateFromStartStop = new Func<Tuple.Pair<Instant, Instant>, Predicate<GenericTimelineEntry>>() {
		@Override
		public Predicate<GenericTimelineEntry> invoke(final Tuple.Pair<Instant, Instant> startStop) {
			return new Predicate<GenericTimelineEntry>() {
				@Override
				public Boolean invoke(GenericTimelineEntry obj) {
					return obj != null && obj.TimeCode != null && obj.TimeCode.getMillis() >= startStop.getFirstValue().getMillis()  && obj.TimeCode.getMillis() <= startStop.getSecondValue().getMillis();
				}
			};
		}
	};

	/**
	 * For each configured failure definition, registers a loosely matched handler for
	 * def.errorClass at Severe severity. Alert text is looked up in the vocabulary only when a
	 * failure occurs. The action button dismisses the alert and closes the lifecycle with the
	 * definition's result code and an empty bundle.
	 */
	private void initializeDefaultFailureHandlers() {
		IFailureManager failureManager = injector.getInstance(IFailureManager.class);
		for (final ModuleDivaConfig.DivaFailureDef def : config.failureDefinitions) {
			IFailureHandler<Failure> failHandlerDialog = new IFailureHandler<Failure>(){
				@Override
				public void onFailure(Failure failure) {
					IAlertManager alertManager = injector.getInstance(IAlertManager.class);
					final ILifeCycleManager mediator = injector.getInstance(ILifeCycleManager.class);
					IAlertManager.IAlertBuilder builder = alertManager.build();
					builder.setTitle(vocabulary.getWord(def.titleResWordTag));
					builder.setMessage(vocabulary.getWord(def.messageResWordTag));
					builder.setActionButton(vocabulary.getWord(def.actionClickResWordTag), new Action<IAlertManager.IAlert>() {
						@Override
						public void invoke(IAlertManager.IAlert alert) {
							alert.dismiss();
							mediator.close(def.actionClickResultCode, new Bundle());
						}
					});
					// A dismiss button is added only for a positive resource id; zero or a
					// negative value means the alert offers the action button alone.
					if (def.actionCancelResId > 0) {
						builder.setDismissButton(def.actionCancelResId);
					}
					builder.create().show();
				}
			};

			failureManager.registerFailureHandlerLoosely(def.errorClass, failHandlerDialog, Failure.Severity.Severe);
		}
	}

	/**
	 * In multicam mode, video data comes from config.vd instead of a download. The tracker and
	 * path provider are started, then added to the shared CompositeDisposable, so disposing it
	 * stops them as well.
	 */
	private void initializeAutomaticStuff() {
		if (config.multicam) {
			IVideoDatasProvider providerVideoDatas = injector.getInstance(IVideoDatasProvider.class);
			providerVideoDatas.setVideoData(config.vd);
		}

        CompositeDisposable disposable = injector.getInstance(CompositeDisposable.class);
        VideoDataTracker tracker = injector.getInstance(VideoDataTracker.class);
        VideoDataPathProvider provider = injector.getInstance(VideoDataPathProvider.class);
        tracker.start();
        provider.start();
        disposable.add(tracker);
        disposable.add(provider);
	}

	/**
	 * Handles "playerstatus" notifications on the thread-pool scheduler. When the status is
	 * PlaybackCompleted, it starts the postroll, then either checks the next multicam video or
	 * closes the lifecycle.
	 */
	private void initializePlayerClose() {
        final IDivaPlayerControl<Instant> player = injector.getInstance(new TN<IDivaPlayerControl<Instant>>() {});

		Observables.from(player)
            .where(new Predicate<String>() {
                @Override
                public Boolean invoke(String prop) {
                    return prop.equalsIgnoreCase("playerstatus");
                }
            })
            .observeOn(ThreadPoolScheduler.instance)
			.subscribe(new Observer<String>() {
            @Override
            public void onNext(String obj) {
                if (player.getPlayerStatus().equals(PlayerStatus.PlaybackCompleted)) {
                    injector.getInstance(IAdvertisingManager.class).startPostroll();
                    if (config.multicam) checkMulticamVideo(player);
                    else injector.getInstance(ILifeCycleManager.class).close();
                }
            }
        });
	}

	/**
	 * Subscribes to the video data provider and passes each new video id to the hosting activity.
	 * The activity must be a MulticamBaseActivity, or the cast throws ClassCastException.
	 */
	private void checkMulticamVideo(final IDivaPlayerControl<Instant> player) {
        IObservable<VideoData> videoDatas = injector.getInstance(IVideoDatasProvider.class);

        Observables.from(videoDatas).subscribe(new Observer<VideoData>() {
            @Override
            public void onNext(VideoData vd) {
                MulticamBaseActivity activity = (MulticamBaseActivity) injector.getInstance(Activity.class);
                activity.checkVideoId(vd.videoid);
            }
        });
	}

	/**
	 * Builds the player-derived streams and subscribes them into the shared replay subjects bound
	 * in PROVIDES. Each subscription is kept in the shared CompositeDisposable. Video data passes
	 * through an optional entitlement check, the preroll start and a one-time spoiler step before
	 * reaching its subject.
	 */
	private void connectObservables() {
		IDivaPlayerControl<Instant> player = injector.getInstance(new TN<IDivaPlayerControl<Instant>>() {});
        CompositeDisposable disposable = injector.getInstance(CompositeDisposable.class);
		ISubject<DivaPlayerContext<Instant>> connectContexts = injector.getInstance(new TN<ISubject<DivaPlayerContext<Instant>>>(){});
		ISubject<Instant> connectInstants =	injector.getInstance(new TN<ISubject<Instant>>(){});
		ISubject<VideoData> connectVideoDatas =	injector.getInstance(new TN<ISubject<VideoData>>(){});
        IObservable<VideoData> videoDatas = injector.getInstance(IVideoDatasProvider.class);

        // The notification string only triggers the read; the emitted value is whatever
        // getPlayerContext() returns at that moment.
        IObservable<DivaPlayerContext<Instant>> contexts = Observables.from(player)
                                                                      .where(stringIsPlayerContext)
                                                                      .select(playerContext(player));

		IObservable<Instant> instants = Observables.from(contexts)
				.select(currentPosition);

		// Passes a status notification only if the player is Preparing when it is handled. These
		// notifications clear all alerts below.
		IObservable<String> statuses = Observables.from(player)
                                                  .where(stringIsPlayerStatus)
                                                  .where(playerStatusIsPreparing(player));

		final DivaCoreSettings divaCoreSettings = injector.getInstance(ISettingsProvider.class).pull(DivaCoreSettings.class);
		final IEntitlementChecker checker = injector.tryGetInstance(IEntitlementChecker.class);
		final IAlertManager alertManager = injector.getInstance(IAlertManager.class);

        // The entitlement step is added only when a checker is bound. It calls open() only when
        // AssetID differs from the previous item. For the sequence A, A, B, open() runs for A once
        // and then for B. A failed open replaces that item with VideoData.Empty.
        if (checker != null)
		{
			videoDatas = Observables.from(videoDatas)
				.select(new Func<VideoData, VideoData>() {
                private String lastAssetId = "";

                @Override
                public VideoData invoke(VideoData obj) {
					if (!lastAssetId.equals(obj.AssetID))
					{
						lastAssetId = obj.AssetID;
						if (checker.isOpenEnabled() && !checker.open(obj))
						{
							obj = VideoData.Empty;
						}
					}

					return obj;
				}
			});
		}


		// Every video data item starts the preroll, including repeats. The next select acts only
		// on the first item: if that item is not live and vodVideoStartsSpoiled is set, it runs
		// the spoiler action stored by initializeSpoilerCollection.
		videoDatas = Observables.from(videoDatas)
			.select(new Func<VideoData, VideoData>() {
            @Override
            public VideoData invoke(VideoData obj) {
                final IAdvertisingManager amanager = injector.getInstance(IAdvertisingManager.class);
                amanager.startPreroll(obj);
                return obj;
            }
        }).select(new Func<VideoData, VideoData>() {
            // State of this one Func instance. Since the pipeline is built once, the spoiler check
            // runs for the first video data only.
            private boolean jobDone = false;

            @Override
            public VideoData invoke(VideoData obj) {
                if (!jobDone) {
                    if (obj.assetState != VideoData.LIVE && divaCoreSettings.vodVideoStartsSpoiled) {
                        injector.getInstance(IActionItemStore.class).get(config.spoileringTimelineActionName).run();
                    }
                    jobDone = true;
                }
                return obj;
            }
        });

	/*PlaybackContexts*/
        disposable.add(contexts.subscribe(connectContexts));

	/*Instants*/
        disposable.add(instants.subscribe(connectInstants));

	/*VideoDatas*/
		disposable.add(videoDatas.subscribe(connectVideoDatas));

        // Clears all alerts when the player status changes to Preparing
        disposable.add(statuses.subscribe(new Observer<String>() {
            // Called for each notification that passed the Preparing filter, so pending alerts are
            // cleared when playback starts preparing.
            @Override
            public void onNext(String obj) {
                alertManager.clearAllAlerts();
            }
        }));
	}

	/**
	 * Shows or hides the visual cue. init passes true.
	 */
	private void showCue(boolean show) {
		IVisualCueService visualCue = injector.getInstance(IVisualCueService.class);
		if (show) visualCue.showCue();
		else visualCue.hideCue();
	}

    /**
     * Ignores the notification name and reads the player's current context at the time of the
     * call.
     */
    private static Func<String, DivaPlayerContext<Instant>> playerContext(final IDivaPlayerControl<Instant> divaPlayer){
        return new Func<String, DivaPlayerContext<Instant>>() {
            @Override
            public DivaPlayerContext<Instant> invoke(String obj) {
                return divaPlayer.getPlayerContext();
            }
        };
    }

    /**
     * Compares the live player status with PlayerStatus.Preparing; the notification argument is
     * not used.
     */
    private static Predicate<String> playerStatusIsPreparing(final IDivaPlayerControl<Instant> divaPlayer){
        return new Predicate<String>() {
            @Override
            public Boolean invoke(String obj) {
                return divaPlayer.getPlayerStatus() == PlayerStatus.Preparing;
            }
        };
    }

    /**
     * Each call returns a new predicate with its own running maximum, which starts at
     * Long.MIN_VALUE. An instant passes only when strictly after every earlier one. For 5, 5, 7, 3
     * the results are true, false, true, false.
     */
    private static Predicate<Instant> isPeakInstant() {
        return new Predicate<Instant>() {
            private Instant currentMax = new Instant(Long.MIN_VALUE);
            @Override
            public Boolean invoke(Instant inst) {
                Boolean b;
                if (inst.isAfter(currentMax)) {
                    b = true;
                    currentMax = inst;
                }
                else b = false;
                return b;
            }
        };
    }
}
