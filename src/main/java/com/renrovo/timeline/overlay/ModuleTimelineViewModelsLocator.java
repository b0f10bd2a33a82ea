/*
 * Builds the timeline overlay's view models and registers the module's display converters and
 * overlay-opening actions. After injection, created() reads settings, parses the seek-back
 * interval, registers converters and actions, and turns the tick spacing limits from dp into
 * pixels. getViewModel() lazily builds one AggregateViewModel and wires push-engine collections
 * into it: play-by-play entries split into home, away, shared, multicam and thumbnail collections,
 * and phases turned into time ticks. Player contexts drive tick rebuilds and reset events, and a
 * data-approval stream attaches the score view model. dispose() tears down the view model and the
 * stored subscriptions.
 */
package com.renrovo.timeline.overlay;

import android.content.Context;
import android.text.format.DateUtils;

import com.renrovo.analytics.IAnalyticsEventTracker;
import com.renrovo.colors.IColorsManager;
import com.renrovo.commons.binding.converters.IValueConverter;
import com.renrovo.commons.binding.interfaces.IViewBinder;
import com.renrovo.commons.common.IProductLogger;
import com.renrovo.commons.common.ITimeParser;
import com.renrovo.commons.common.Iterables;
import com.renrovo.commons.common.LoggingLevel;
import com.renrovo.commons.interactive.UiThreadScheduler;
import com.renrovo.commons.interactive.VideoData;
import com.renrovo.commons.ioc.IInjector;
import com.renrovo.commons.pushengine.CollectionEvent;
import com.renrovo.commons.pushengine.IPushCollection;
import com.renrovo.commons.reactive.Func;
import com.renrovo.commons.reactive.IDisposable;
import com.renrovo.commons.reactive.IObservable;
import com.renrovo.commons.reactive.Observables;
import com.renrovo.commons.reactive.Observer;
import com.renrovo.commons.reactive.Predicate;
import com.renrovo.commons.reactive.Tuple;
import com.renrovo.core.OverlayNavigationOpenerActionItem;
import com.renrovo.core.OverlayOpenerActionItem;
import com.renrovo.core.interfaces.IActionItemStore;
import com.renrovo.core.interfaces.IAudioModule;
import com.renrovo.core.interfaces.IClosedCaptionModule;
import com.renrovo.core.interfaces.IDataApprover;
import com.renrovo.core.interfaces.INotificationManager;
import com.renrovo.core.interfaces.IOverlayManager;
import com.renrovo.core.interfaces.IOverlayNavigationManager;
import com.renrovo.core.interfaces.IPopoverManager;
import com.renrovo.core.interfaces.IPushEngineProxy;
import com.renrovo.core.interfaces.IScreenManager;
import com.renrovo.core.interfaces.IVisualCueService;
import com.renrovo.core.interfaces.IWizardManager;
import com.renrovo.data.ImageResolver;
import com.renrovo.models.DetailedPbp;
import com.renrovo.models.DetailedPhase;
import com.renrovo.models.DetailedScore;
import com.renrovo.models.EditorialPbp;
import com.renrovo.models.GenericPbp;
import com.renrovo.models.Pbp;
import com.renrovo.models.Phase;
import com.renrovo.panel.SettingsPanelViewModel;
import com.renrovo.playback.DivaPlayerContext;
import com.renrovo.playback.bootstrap.DefaultTimeValueResolver;
import com.renrovo.playback.bootstrap.ModuleDivaConfig;
import com.renrovo.playback.interfaces.IDivaPlayerControl;
import com.renrovo.playback.interfaces.IDivaPlayerTimeValueResolver;
import com.renrovo.playback.interfaces.IMediaPlayerFactory;
import com.renrovo.playback.viewmodels.TransformableCollection;
import com.renrovo.settings.DivaCoreSettings;
import com.renrovo.settings.ISettingsProvider;
import com.renrovo.settings.MulticamSettings;
import com.renrovo.settings.PushEngineSettings;
import com.renrovo.settings.WizardSettings;
import com.renrovo.timeline.drawables.IViewRendererFromTimelineMarker;
import com.renrovo.timeline.drawables.TextTickTallCreator;
import com.renrovo.timeline.models.MulticamMarker;
import com.renrovo.timeline.models.TimelineMarker;
import com.renrovo.timeline.models.TimelineTapBarEntry;
import com.renrovo.timeline.viewmodels.AggregateViewModel;
import com.renrovo.timeline.viewmodels.MarkersViewModel;
import com.renrovo.timeline.viewmodels.TeamViewModel;
import com.renrovo.timeline.viewmodels.ThumbnailsViewModel;
import com.renrovo.timeline.viewmodels.TimelineViewModel;
import com.renrovo.util.DivaUtil;
import com.renrovo.vocabulary.interfaces.IVocabulary;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Duration;
import org.joda.time.Instant;

/**
 * Holds the injected services, the settings read in created(), and the lazily built view model
 * with its subscriptions, which dispose() releases.
 */
public class ModuleTimelineViewModelsLocator implements IModuleTimelineViewModelsLocator, IDisposable {

    @IInjector.Inject
    private ModuleDivaConfig divaConfig;
    @IInjector.Inject
    private IOverlayNavigationManager overlayNavigationManager;
    @IInjector.Inject
    private IOverlayManager overlayManager;
    @IInjector.Inject
    private IPopoverManager popoverManager;
    @IInjector.Inject
    private IActionItemStore actionStore;
    @IInjector.Inject
    private IDivaPlayerControl<Instant> divaPlayer;
    @IInjector.Inject
    private IScreenManager screenManager;
    @IInjector.Inject
    private IVisualCueService visualCueService;
    @IInjector.Inject
    private IDataApprover dataApprover;
    @IInjector.Inject
    private IVocabulary vocabulary;
    @IInjector.Inject
    private IAudioModule audioManager;
    @IInjector.Inject
    private IClosedCaptionModule closedCaptionModule;
    @IInjector.Inject
    private IWizardManager wizardManager;
    @IInjector.Inject
    private IColorsManager colorsManager;
    @IInjector.Inject
    private IProductLogger logger;
    @IInjector.Inject
    private IAnalyticsEventTracker tracker;
    @IInjector.Inject
    private Context context;
    @IInjector.Inject
    private ImageResolver imageResolver;
    @IInjector.Inject
    private IViewBinder viewBinder;
    @IInjector.Inject
    private IMediaPlayerFactory playerFactory;
    @IInjector.Inject
    private IObservable<DivaPlayerContext<Instant>> playerContexts;
    @IInjector.Inject
    private IPushEngineProxy proxy;
    @IInjector.Inject
    private INotificationManager notificationManager;
    @IInjector.Inject
    private ISettingsProvider settingsProvider;
    @IInjector.Inject
    private ModuleTimelineConfig config;
    @IInjector.Inject
    private IObservable<VideoData> videoData;

    /**
     * Read once in created() from the settings provider and then used by the view-model
     * construction and the marker mapping functions.
     */
    private DivaCoreSettings divaCoreSettings;
    private MulticamSettings multicamSettings;
    private PushEngineSettings pushEngineSettings;
    private WizardSettings wizardSettings;

    @IInjector.Inject
    private ITimeParser timeParser;
    /**
     * Milliseconds passed to the timeline view model. It comes from the core settings string, or
     * is 10000 when that string cannot be parsed.
     */
    private int seekBackMilliseconds;

    //resolvers
    private IDivaPlayerTimeValueResolver<Instant> timeValueResolver;

    /**
     * Built on the first getViewModel() call and reused afterwards. dispose() sets it back to
     * null.
     */
    private AggregateViewModel viewModel;
    private TimelineViewModel timelineViewModel;

    /**
     * The tick subscription and the data-approver subscription are assigned in createViewModel().
     * dispose() releases every non-null handle and sets it to null.
     */
    private IDisposable tickSubscription;
    private IDisposable widthTimelineSubscription;
    private IDisposable dataApproverSubscription;

    /**
     * The order matters: calculateMinInterval takes the first entry that fits, so the ascending
     * order makes it pick the smallest usable spacing.
     */
    private List<Integer> intervals = new ArrayList<Integer>();
    /**
     * Reused buffer. It is cleared and refilled on every tick emission, then handed to the ticks
     * view model.
     */
    private List<TimelineMarker> tickMarkersList = new ArrayList<TimelineMarker>();
    /**
     * Pixel versions of the two dp constants below, set in created() from the injected context.
     */
    private float minIntervalTallTickPx;
    private float minIntervalShortTickPx;
    /**
     * Minimum on-screen gap, in dp, between tall ticks and between short ticks. A spacing is
     * accepted only when it is strictly larger than this gap.
     */
    private static final float MIN_INTERVAL_TALL_TICKS = 80f;
    private static final float MIN_INTERVAL_SHORTS_TICKS = 5f;
    /**
     * Guards dispose() so that a repeated call does nothing.
     */
    private boolean disposed;

    @SuppressWarnings("UnusedDeclaration")
    @IInjector.InjectCompleted
    protected void created() {
        timeValueResolver = new DefaultTimeValueResolver();

        //list of visual intervals of time in minutes
        this.intervals = Arrays.asList(new Integer[]{1,2,3,4,5,6,10,12,15,20,30,45,60,90,120});

        // The four settings objects are pulled up front because the constructors and mapping
        // functions below read their flags without checking them again.
        pushEngineSettings = settingsProvider.pull(com.renrovo.settings.PushEngineSettings.class);
        wizardSettings = settingsProvider.pull(WizardSettings.class);
        multicamSettings = settingsProvider.pull(MulticamSettings.class);
        divaCoreSettings = settingsProvider.pull(DivaCoreSettings.class);

        // An unparseable seek-back value does not abort setup. It falls back to ten seconds and
        // logs the bad string at standard level.
        try {
            seekBackMilliseconds = timeParser.parseTime(divaCoreSettings.seekBackMilliseconds, false);
        } catch (IllegalArgumentException e) {
            seekBackMilliseconds = 10 * 1000;
            logger.deliverLog(
                    LoggingLevel.STANDARD,
                    "Settings file: error parsing time value: '" + divaCoreSettings.seekBackMilliseconds + "'. Using 10 secs as default. Section: behaviour. Parameter: seekBackInterval",
                    "error",
                    "behaviour"
            );
        }

        //register converters
        registerConverters();
        // Puts an opener action into the action store for each configured layout whose id is not
        // 0, so that the later view models can trigger those actions by name.
        createActionItems();

        // Converted here, after the context has been injected. The results are used as thresholds
        // against the timeline's pixel width.
        minIntervalTallTickPx = DivaUtil.pxFromDp(context, MIN_INTERVAL_TALL_TICKS);
        minIntervalShortTickPx = DivaUtil.pxFromDp(context, MIN_INTERVAL_SHORTS_TICKS);
    }

    /**
     * Builds the aggregate view model on the first call. Later calls return the same instance
     * until dispose() clears it.
     */
    @Override
    public AggregateViewModel getViewModel() {
        createViewModel();
        return viewModel;
    }

    /**
     * Releases the view model first and then each subscription. Every reference is nulled, so a
     * released object is never disposed twice.
     */
    @Override
    public void dispose() {
        if (!disposed) {
            if (viewModel != null) {
                viewModel.dispose();
                viewModel = null;
            }
            if (tickSubscription != null) {
                tickSubscription.dispose();
                tickSubscription = null;
            }
            if (widthTimelineSubscription != null){
                widthTimelineSubscription.dispose();
                widthTimelineSubscription = null;
            }
            if (dataApproverSubscription != null) {
                dataApproverSubscription.dispose();
                dataApproverSubscription = null;
            }
            disposed = true;
        }
    }

    /**
     * Registers the converters under the names that layouts use in their bindings. Renaming a key
     * breaks every binding that refers to it.
     */
    private void registerConverters() {
        //register the converter for the module
        viewBinder.registerConverter("FloatToInt", floatToIntConverter);
        viewBinder.registerConverter("TimeToString", timeToStringConverter);
        viewBinder.registerConverter("NegativeTimeToString", negativeTimeToStringConverter);
        viewBinder.registerConverter("TimeToString24h", timeToString24hConverter);
        viewBinder.registerConverter("NegativeTimeToString24h", negativeTimeToString24hConverter);
        viewBinder.registerConverter("ZoomToInt", zoomToIntConverter);
        viewBinder.registerConverter("ZoomToPer", zoomToPerConverter);
    }

    /**
     * A layout id of 0 means that layout is not configured, so no action is registered for it.
     * Thumbnails and multicam open through the popover manager, the timeline through the overlay
     * manager, and the settings panel through the overlay navigation manager.
     */
    private void createActionItems() {
        if (config.layoutThumbnails != 0)
            actionStore.put(
                new OverlayOpenerActionItem(
                    config.thumbnailsActionName,
                    "",
                    config.thumbnailsOverlayName,
                    "",
                    popoverManager
                )
            );
        if (config.layoutTimeline != 0)
            actionStore.put(
                    new OverlayOpenerActionItem(config.timelineActionName, "", config.timelineActionName, "", overlayManager)
            );
        if (config.layoutMulticam != 0) {
            actionStore.put(
                    new OverlayOpenerActionItem(
                            config.multicamActionName,
                            "",
                            config.multicamOverlayName,
                            "",
                            popoverManager
                    )
            );
        }
        if (config.layoutSettingsPanel != 0)
            actionStore.put(new OverlayNavigationOpenerActionItem(
                config.settingsPanelActionName,
                "",
                config.settingsPanelOverlayName,
                "",
                overlayNavigationManager
            ));
    }

    private void createViewModel() {
        // Only the first call wires anything, which stops the push collections and subscriptions
        // from being created twice.
        if (viewModel == null) {
            viewModel = new AggregateViewModel();
            viewModel.setColors(colorsManager.getColorViewModel());
            // The timeline view model is kept in a field because tick layout later reads its
            // container width and width subject.
            timelineViewModel = new TimelineViewModel(
                    overlayManager,
                    screenManager,
                    divaPlayer,
                    actionStore,
                    tracker,
                    visualCueService,
                    videoData,
                    dataApprover,
                    vocabulary,
                    seekBackMilliseconds,
                    divaCoreSettings.chaptersEnabled,
                    config.settingsPanelActionName
            );
            viewModel.setTimeline(timelineViewModel);

            // The wizard is offered only when it is enabled in settings and the player is neither
            // modal nor multicam.
            viewModel.setSettingsPanel(
                new SettingsPanelViewModel(
                    context,
                    vocabulary,
                    closedCaptionModule,
                    audioManager,
                    wizardManager,
                    screenManager,
                    actionStore,
                    config,
                    tracker,
                    logger,
                    wizardSettings.enabled && !divaConfig.modal && !divaConfig.multicam,
                    divaCoreSettings.closedCaptionSelection
                )
            );
            // The collection and tick pipelines are built only when at least one marker kind or
            // ticks is configured. The team view model below is wired in every case.
            if (config.homeMarkers || config.awayMarkers || config.bothMarkers || config.ticks) {
                // Play-by-play entries come from the "pbpAndComType" push collection and phases
                // from the "phaseType" collection.
                IPushCollection<DetailedPbp> timelineCollection = proxy.getCollection("pbpAndComType", DetailedPbp.class);

                IPushCollection<DetailedPhase> phaseCollection = proxy.getCollection("phaseType", DetailedPhase.class);
                //keep only phases that have a code and a duration
                IPushCollection<DetailedPhase> phaseCollectionFiltered = TransformableCollection
                        .from(phaseCollection).where(new Predicate<DetailedPhase>() {
                             @Override
                             public Boolean invoke(DetailedPhase obj) {
                                 // Both fields are compared to the empty string, so a phase whose
                                 // Code or Duration is empty never reaches the tick builder.
                                 return !obj.body.Code.equals("") && !obj.body.Duration.equals("");
                             }
                         })
                    .select(new Func<DetailedPhase, DetailedPhase>() {
                        @Override
                        public DetailedPhase invoke(DetailedPhase obj) {
                            // Each phase that passes the filter is copied into a new DetailedPhase
                            // with the same id, time code, reference and body.
                            return new DetailedPhase(obj.Id, obj.TimeCode, obj.RefBody, obj.body);
                        }
                    })
                ;

                // Maps each player context to its video start and end pair and drops repeats. Each
                // real change becomes a reset event, so the marker pipeline is told to refresh
                // whenever the playable range moves.
                IObservable<CollectionEvent<DetailedPbp>> startStopReset = Observables
                                .from(playerContexts).select(startStopFromPlayerContext)
                                .distinctUntilChanged().select(ModuleTimelineViewModelsLocator.dummyReset);
                // Merges those resets into the collection's own change stream, so the filtered
                // marker collection sees both data changes and range changes.
                IObservable<CollectionEvent<DetailedPbp>> dummyCollectionChanges = Observables
                                .from(timelineCollection)
                                .merge(startStopReset);

                // Only entries whose Mode contains "t" reach any marker, multicam or thumbnail
                // collection below.
                IPushCollection<DetailedPbp> timelineMarkers = TransformableCollection
                    .from(timelineCollection, dummyCollectionChanges)
                    .where(isTimelineEntryMarker);

                // The multicam marker collection and the width subject are handed to
                // MarkersViewModel through static setters. This state is shared by every
                // MarkersViewModel instance, not just the ones built here.
                IPushCollection<MulticamMarker> multicamMarkers = TransformableCollection
                    .from(timelineMarkers)
                    .where(isMulticam)
                    .select(multicamMarkerFromTimelineEntry)
                    .throttle(true, 50, TimeUnit.MILLISECONDS, UiThreadScheduler.instance);

                //inject params static for multicams markers
                MarkersViewModel.setWidthTimelineSubject(timelineViewModel.getWidthTimelineSubject());
                MarkersViewModel.setCollectionMulticam(multicamMarkers);

                // The home, away and shared marker collections use the same pipeline with a
                // different predicate. Each is throttled to 50 ms on the UI thread scheduler
                // before a MarkersViewModel receives it.
                if (config.homeMarkers) {
                    IPushCollection<TimelineMarker> homeMarkers = TransformableCollection
                        .from(timelineMarkers)
                        .where(isTimelineEntryHome)
                        .select(timelineMarkerFromTimelineEntry)
                        .throttle(true, 50, TimeUnit.MILLISECONDS, UiThreadScheduler.instance);

                    viewModel.setHomeMarkers(
                        new MarkersViewModel(
                            context.getResources(),
                            homeMarkers,
                            null,
                            config.layoutMulticam,
                            config.resourceMulticamPopup,
                            config.commandMulticam,
                            notificationManager,
                            videoData,
                            divaPlayer,
                            actionStore,
                            config.multicamActionName,
                            multicamSettings.enabled,
                            false,
                            false,
                            context,
                            ""
                        )
                    );
                }
                if (config.awayMarkers) {
                    IPushCollection<TimelineMarker> awayMarkers = TransformableCollection
                        .from(timelineMarkers)
                        .where(isTimelineEntryAway)
                        .select(timelineMarkerFromTimelineEntry)
                        .throttle(true, 50, TimeUnit.MILLISECONDS, UiThreadScheduler.instance);

                    viewModel.setAwayMarkers(
                        new MarkersViewModel(
                            context.getResources(),
                            awayMarkers,
                            null,
                            config.layoutMulticam,
                            config.resourceMulticamPopup,
                            config.commandMulticam,
                            notificationManager,
                            videoData,
                            divaPlayer,
                            actionStore,
                            config.multicamActionName,
                            multicamSettings.enabled,
                            false,
                            false,
                            context,
                            ""
                        )
                    );
                }
                // This view model differs from the home and away ones only in its first boolean
                // flag, which is passed as true.
                if (config.bothMarkers) {
                    IPushCollection<TimelineMarker> bothMarkers = TransformableCollection
                        .from(timelineMarkers)
                        .where(isTimelineEntryBoth)
                        .select(timelineMarkerFromTimelineEntry)
                        .throttle(true, 50, TimeUnit.MILLISECONDS, UiThreadScheduler.instance);

                    viewModel.setBothMarkers(
                        new MarkersViewModel(
                            context.getResources(),
                            bothMarkers,
                            null,
                            config.layoutMulticam,
                            config.resourceMulticamPopup,
                            config.commandMulticam,
                            notificationManager,
                            videoData,
                            divaPlayer,
                            actionStore,
                            config.multicamActionName,
                            multicamSettings.enabled,
                            true,
                            false,
                            context,
                            ""
                        )
                    );
                }

                //set up thumbnails
                if (config.awayMarkers || config.bothMarkers || config.homeMarkers) {
                    // Thumbnails are built from every timeline marker entry, whichever team it
                    // belongs to, and only when at least one marker kind is enabled.
                    IPushCollection<TimelineTapBarEntry> thumbnails = TransformableCollection
                        .from(timelineMarkers)
                        .select(timelineTapBarFromTimelineEntry);

                    viewModel.setThumbnails(
                        new ThumbnailsViewModel(
                            imageResolver,
                            context.getResources(),
                            divaPlayer,
                            thumbnails,
                            actionStore,
                            tracker,
                            config.thumbnailsActionName,
                            config.areaDrawable,
                            divaConfig.tablet,
                            divaConfig.fullMode,
                            config.commandMulticam
                        )
                    );
                }

                // Tick markers are not pushed as a collection. This view model gets a null
                // collection, and the subscription below feeds it rebuilt lists through
                // refreshMarkersTicks.
                if (config.ticks) {
                    //ticks markers
                    final MarkersViewModel ticksMarkersViewModel =
                            new MarkersViewModel(
                                    context.getResources(),
                                    null,
                                    null,
                                    config.layoutMulticam,
                                    config.resourceMulticamPopup,
                                    config.commandMulticam,
                                    notificationManager,
                                    videoData,
                                    divaPlayer,
                                    actionStore,
                                    config.multicamActionName,
                                    multicamSettings.enabled,
                                    false,
                                    true,
                                    context,
                                    colorsManager.getColorViewModel().getControlbarTimelineFg()
                            );
                    //set initial tick
                    final IPushCollection<DetailedPhase> tickMarkers = TransformableCollection
                        .from(phaseCollectionFiltered)
                        .throttle(true, 50, TimeUnit.MILLISECONDS, UiThreadScheduler.instance);

                    // Turns player contexts into (video start, current position) pairs and keeps
                    // only new peaks for each start. The result is the furthest position reached
                    // so far, which limits how far ticks are drawn.
                    IObservable<Instant> timelineThresholds = Observables.from(this.playerContexts)
                        .select(ModuleTimelineViewModelsLocator.currentPosition)
                        .where(isPeakInstant()).select(new Func<Tuple.Pair<Instant, Instant>, Instant>() {
                            @Override
                            public Instant invoke(Tuple.Pair<Instant, Instant> obj) {
                                return obj.getSecondValue();
                        }
                    });
                    // The first context with a positive video duration is combined with the
                    // position threshold, the timeline width, the phase changes and the distinct
                    // start/end range. A change in any of these rebuilds every tick. The nested
                    // pairs in onNext follow the order of the combineLatest calls.
                    tickSubscription = Observables.from(playerContexts)
                            .where(durationIsValid)
                            .take(1) //only the first context with a valid duration
                            .combineLatest(timelineThresholds)
                            .combineLatest(Observables.asObservable(timelineViewModel.getWidthTimelineSubject()))
                            .combineLatest(TransformableCollection.fromChanges(tickMarkers))
                                    .combineLatest(
                                            Observables.from(this.playerContexts)
                                                    .select(new Func<DivaPlayerContext<Instant>, Object>() {
                                                        @Override
                                                        public Object invoke(DivaPlayerContext<Instant> obj) {
                                                            return new Tuple.Pair<Instant, Instant>(
                                                                    obj.getStartPosition(),
                                                                    obj.getEndPosition()
                                                            );
                                                        }
                                                    }).distinctUntilChanged()
                                    )
                            .subscribe(new Observer<Tuple.Pair<Tuple.Pair<Tuple.Pair<Tuple.Pair<DivaPlayerContext<Instant>, Instant>, Integer>, CollectionEvent<DetailedPhase>>, Object>>() {
                                @Override
                                public void onNext(Tuple.Pair<Tuple.Pair<Tuple.Pair<Tuple.Pair<DivaPlayerContext<Instant>, Instant>, Integer>, CollectionEvent<DetailedPhase>>, Object> obj) {
                                    // The list is cleared before rebuilding, so ticks from earlier
                                    // layouts or from removed phases do not pile up.
                                    tickMarkersList.clear();
                                    // Reads the phases currently in the throttled collection
                                    // rather than the single change event, so each emission
                                    // redraws the whole tick set.
                                    for (DetailedPhase d : Iterables.monoFrom(tickMarkers).toList()) {
                                        recreateCollectionFromItem(d, obj.getFirstValue().getFirstValue().getFirstValue().getSecondValue());
                                    }
                                    // Sends the full rebuilt list each time, even when some phases
                                    // contributed no ticks.
                                    ticksMarkersViewModel
                                        .refreshMarkersTicks(tickMarkersList);
                                }
                            });
                    viewModel.setTicks(ticksMarkersViewModel);
                }
            }

            // A team view model with the "scoreType" score collection is created for each true
            // value. The stream is ended by the first false value through takeUntil with
            // untilIsFalse.
            dataApproverSubscription = Observables.from(dataApprover)
                .takeUntil(untilIsFalse)
                .where(isTrue)
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onNext(Boolean obj) {
                        viewModel.setTeam(
                            new TeamViewModel(
                                divaPlayer,
                                proxy.getCollection("scoreType", DetailedScore.class)
                            )
                        );
                    }
                });
        }
    }

    /**
     * Returns the smallest listed interval, in milliseconds, whose on-screen width is strictly
     * larger than minInterval and that divides moduleReference. For example, a 1000 px width over
     * a 90 minute span gives 11.1 px per minute. With an 80 px minimum, the first fit is 10
     * minutes (111 px), giving 600000 ms. Returns 0 when no interval fits, for example when the
     * width is 0.
     */
    private int calculateMinInterval(float minInterval, int moduleReference, final Instant expectedEndDuration) {
        int rightIntervalTemporal = 0;
        // Pixels per minute: the container width divided by the span in minutes. The span arrives
        // as an Instant whose millisecond value is the length of the span.
        double myRatio = getWidthTimeline() / ((double) expectedEndDuration.getMillis() / (60 * 1000));

        for (int i : intervals) {
            double intervalSpace = i * myRatio;
            // When moduleReference is 0, the modulo test passes for every interval, so only the
            // pixel gap decides. For short ticks the tall interval in milliseconds is passed, and
            // the candidate must divide it.
            if (moduleReference % i == 0 && minInterval < intervalSpace) {
                rightIntervalTemporal = i * 60 * 1000;
                break;
            }
        }
        return rightIntervalTemporal;
    }

    /**
     * The end used for positioning. It is normally the context's expected end. When playing live
     * and the video end has not passed the end position, it is extended by one twentieth of the
     * expected span, for example 100 minutes extended to 105.
     */
    private Instant getDurationVisual() {
        DivaPlayerContext<Instant> ctx = divaPlayer.getPlayerContext();
        boolean isAtALivePortion =  divaPlayer.isLive() && ctx.getVideoEndPosition().getMillis() <= ctx.getEndPosition().getMillis();
        long dynamicOffset = (ctx.getExpectedEnd().getMillis() - ctx.getStartPosition().getMillis()) / 20;
        Instant expectedEndVideo;
        if (isAtALivePortion) {
            //we have to expand timeline for following live
            expectedEndVideo = ctx.getExpectedEnd().plus(dynamicOffset);
        } else
            expectedEndVideo = ctx.getExpectedEnd();
        return expectedEndVideo;
    }

    private int getWidthTimeline() {
        return timelineViewModel.getContainerWidth();
    }

    /**
     * Adds tick markers for one phase, from its time code to its time code plus its parsed
     * duration, stepping by the short tick interval. A phase whose duration cannot be parsed adds
     * nothing.
     */
    private void recreateCollectionFromItem(DetailedPhase obj, Instant threshold) {
        DivaPlayerContext<Instant> ctx = divaPlayer.getPlayerContext();
        long curInstant = obj.TimeCode.getMillis();
        int durationItem;
        try {
            durationItem = timeParser.parseTime(obj.body.Duration, false);
        } catch (IllegalArgumentException e) {
            return;
        }
        long timeCodeItem = obj.TimeCode.getMillis();

        // The tall interval is computed with no divisibility constraint. The short interval must
        // divide it, so that tall ticks land on short-tick steps.
        int rightIntervalTall = calculateMinInterval(minIntervalTallTickPx, 0,
                getDurationVisual().minus(ctx.getStartPosition().getMillis()));

        int rightIntervalShort = calculateMinInterval(minIntervalShortTickPx, rightIntervalTall,
                getDurationVisual().minus(ctx.getStartPosition().getMillis()));

        // For video-on-demand that starts spoiled, the playback threshold is replaced by the
        // context end position, so ticks cover the whole range instead of only the part already
        // reached.
        boolean allowHighlights = divaCoreSettings.vodVideoStartsSpoiled && !divaPlayer.isLive();
        if (allowHighlights)
            threshold = ctx.getEndPosition();

        int k = 0;
        // Stays -1 when StartGameTime is not an integer. In that case the tick labels are empty
        // strings.
        int startGameTime = -1;
        try {
            startGameTime = Integer.parseInt(obj.body.StartGameTime);
        } catch (NumberFormatException e) {
        }

        // Stops at the end of the phase or at the threshold, whichever comes first. Steps before
        // the start position are walked through but not drawn, so k and the labels still count
        // from the phase start.
        while (curInstant <= (durationItem + timeCodeItem) && curInstant < threshold.getMillis()) {
            boolean isView;
            if (curInstant >= ctx.getStartPosition().getMillis()) {
                Phase pbp = new Phase();
                IViewRendererFromTimelineMarker creator = null;

                pbp.Mode = "T";
                // The first tick of a phase is always tall. After that, a tick is tall when k
                // times the short interval is a multiple of the tall interval. With 60000 ms short
                // and 600000 ms tall ticks, every tenth tick is tall.
                if (k == 0 || (rightIntervalTall != 0 && rightIntervalShort * k % rightIntervalTall == 0)) {
                    isView = true;
                    pbp.Type = "tickTall";
                    //only text ticks tall will get viewRenderer, others will get default basic positioned image
                    creator = new TextTickTallCreator(imageResolver,
                            colorsManager.getColorViewModel().getControlbarTimelineFg());
                } else {
                    isView = false;
                    pbp.Type = "tickShort";
                }

                // Each tick is a synthetic phase with Mode "T" and type tickTall or tickShort,
                // placed at the tick instant, so the image lookup below uses that type.
                DetailedPhase detailed = new DetailedPhase("", new DateTime(curInstant), obj.RefBody, pbp);
                // Normalized position between 0 and 1, from the context start position to the
                // visual end.
                float normalPos = timeValueResolver.getValueFromTime(
                        new Instant(detailed.TimeCode.getMillis()), ctx.getStartPosition(), getDurationVisual(), 0f, 1f);
                TimelineMarker marker = new TimelineMarker(
                        normalPos,
                        imageResolver.findImages(detailed.body.Type.toLowerCase() + "_small", false),
                        startGameTime == -1 ? "" : String.valueOf(startGameTime),
                        isView,
                        creator
                );

                tickMarkersList.add(marker);
            }
            // With a zero short interval, curInstant would never advance and the loop would never
            // end, so only the first tick is emitted.
            if (rightIntervalShort == 0) {
                break;
            }

            // The label advances by the short interval in whole minutes. With a 60000 ms step and
            // a StartGameTime of 45, the labels read 45, 46, 47 and so on.
            if (startGameTime != -1)
                startGameTime = startGameTime + (rightIntervalShort / (60 * 1000));

            curInstant += rightIntervalShort;
            k++;
        }
    }

    /**
     * Returns a stateful predicate over (start, position) pairs. It passes a pair only when the
     * position beats the largest position seen for the same start. Each call creates its own
     * state. For example, (S,10) sets the max and fails, (S,12) passes, (S,11) fails, and (T,5)
     * resets the max to 5 and fails.
     */
    private static Predicate<Tuple.Pair<Instant, Instant>> isPeakInstant() {
        return new Predicate<Tuple.Pair<Instant, Instant>>() {
            // Both fields start at the smallest possible instant, so the first pair is nearly
            // always treated as a new start.
            private Instant currentMax = new Instant(Long.MIN_VALUE) ;
            private Instant currentStart = new Instant(Long.MIN_VALUE) ;

            @Override
            public Boolean invoke(Tuple.Pair<Instant, Instant> inst) {
                if (inst.getFirstValue().getMillis() == currentStart.getMillis()) {
                    currentStart = inst.getFirstValue();
                    if (inst.getSecondValue().isAfter(currentMax)) {
                        currentMax = inst.getSecondValue();
                        return true;
                    } else return false;
                } else {
                    //new start position
                    currentMax = inst.getSecondValue();
                    // A pair with a new start is recorded as the baseline but never passes, so the
                    // threshold only moves once playback goes past that first position.
                    currentStart = inst.getFirstValue();
                    return false;
                }
            }
        };
    }


    /**
     * Keeps entries with a non-empty VideoRef. Null entries are rejected.
     */
    private Predicate<DetailedPbp> isMulticam = new Predicate<DetailedPbp>() {
        @Override
        public Boolean invoke(DetailedPbp obj) {
            return obj != null && obj.body.VideoRef != null && !obj.body.VideoRef.equals("");
        }
    };

    /**
     * An entry counts as home when its body is a Pbp whose Opponent is "a", ignoring case.
     * Editorial entries never match.
     */
    private Predicate<DetailedPbp> isTimelineEntryHome = new Predicate<DetailedPbp>() {
        @Override
        public Boolean invoke(DetailedPbp dtlPbp) {
            return
                dtlPbp != null &&
                dtlPbp.body instanceof Pbp &&
                "a".equalsIgnoreCase(((Pbp) dtlPbp.body).Opponent)
            ;
        }
    };

    /**
     * An entry counts as away when its body is a Pbp whose Opponent is "b", ignoring case.
     */
    private Predicate<DetailedPbp> isTimelineEntryAway = new Predicate<DetailedPbp>() {
        @Override
        public Boolean invoke(DetailedPbp dtlPbp) {
            return
                dtlPbp != null &&
                dtlPbp.body instanceof Pbp &&
                "b".equalsIgnoreCase(((Pbp) dtlPbp.body).Opponent)
            ;
        }
    };

    /**
     * Catches everything that is neither home nor away: a Pbp whose Opponent is null, empty or any
     * value other than "a" or "b", plus every EditorialPbp body.
     */
    private Predicate<DetailedPbp> isTimelineEntryBoth = new Predicate<DetailedPbp>() {
        @Override
        public Boolean invoke(DetailedPbp dtlPbp) {
            return
                dtlPbp != null &&
                (
                    (
                        dtlPbp.body instanceof Pbp &&
                        (
                            ((Pbp) dtlPbp.body).Opponent == null ||
                            ((Pbp) dtlPbp.body).Opponent.equals("") ||
                            !(
                                ((Pbp) dtlPbp.body).Opponent.equalsIgnoreCase("a") ||
                                ((Pbp) dtlPbp.body).Opponent.equalsIgnoreCase("b")
                            )
                        )
                    ) || dtlPbp.body instanceof EditorialPbp
                )
            ;
        }
    };

    /**
     * Keeps entries whose Mode contains "t" or "T". Only these reach any marker collection.
     */
    private Predicate<DetailedPbp> isTimelineEntryMarker = new Predicate<DetailedPbp>() {
        @Override
        public Boolean invoke(DetailedPbp dtlPbp) {
            return dtlPbp != null && dtlPbp.body.Mode.toLowerCase().contains("t");
        }
    };

    /**
     * Converts an entry into a multicam marker placed on the timeline. The marker is usable only
     * when multicam is enabled, the player is in full mode, and at least one platform the entry
     * lists is supported.
     */
    private Func<DetailedPbp, MulticamMarker> multicamMarkerFromTimelineEntry = new Func<DetailedPbp, MulticamMarker>() {
        @Override
        public MulticamMarker invoke(DetailedPbp dtlPbp) {
            DivaPlayerContext<Instant> ctx = divaPlayer.getPlayerContext();
            boolean multicamPlatformsAccepted = false;

            // A single listed platform that appears in the factory's supported formats, compared
            // in upper case, is enough to accept the entry.
            if (dtlPbp.body.VideoRefPlatforms != null && dtlPbp.body.VideoRefPlatforms.size() > 0)
                for (GenericPbp.VideoRefPlatforms vrp : dtlPbp.body.VideoRefPlatforms) {
                    if (vrp.P != null) {
                        if (playerFactory.getSupportVideoFormat().contains(vrp.P.toUpperCase()))
                            multicamPlatformsAccepted = true;
                    }
                }

            // Repeats the visual-end calculation from getDurationVisual, so multicam markers and
            // ticks share the same scale, including the live extension.
            boolean isAtALivePortion =  divaPlayer.isLive() && ctx.getVideoEndPosition().getMillis() <= ctx.getEndPosition().getMillis();
            long dynamicOffset = (ctx.getExpectedEnd().getMillis() - ctx.getStartPosition().getMillis()) / 20;
            Instant durationEnd;
            if (isAtALivePortion) {
                //we have to expand timeline for following live
                durationEnd = ctx.getExpectedEnd().plus(dynamicOffset);
            } else
                durationEnd = ctx.getExpectedEnd();
            float normalPos = timeValueResolver.getValueFromTime(new Instant(dtlPbp.TimeCode.getMillis()), ctx.getStartPosition(), durationEnd, 0f, 1f);

            return new MulticamMarker(
                    normalPos,
                    dtlPbp.body.VideoRef,
                    dtlPbp.body.VideoRefVersion,
                    (multicamSettings.enabled && multicamPlatformsAccepted && divaConfig.fullMode),
                    dtlPbp.TimeCode,
                    dtlPbp.Id,
                    dtlPbp.body.Type.toLowerCase()
            );
        }
    };

    /**
     * Maps an entry to a team or shared marker image at its normalized position. It has no label,
     * no view renderer and no text flag.
     */
    private Func<DetailedPbp, TimelineMarker> timelineMarkerFromTimelineEntry = new Func<DetailedPbp, TimelineMarker>() {
        @Override
        public TimelineMarker invoke(DetailedPbp dtlPbp) {
            DivaPlayerContext<Instant> ctx = divaPlayer.getPlayerContext();

            boolean isAtALivePortion =  divaPlayer.isLive() && ctx.getVideoEndPosition().getMillis() <= ctx.getEndPosition().getMillis();
            long dynamicOffset = (ctx.getExpectedEnd().getMillis() - ctx.getStartPosition().getMillis()) / 20;
            Instant durationEnd;
            if (isAtALivePortion) {
                //we have to expand timeline for following live
                durationEnd = ctx.getExpectedEnd().plus(dynamicOffset);
            } else
                durationEnd = ctx.getExpectedEnd();

            // Uses the player context at mapping time, so a marker's position depends on the range
            // in effect when it was last mapped.
            float normalPos = timeValueResolver.getValueFromTime(new Instant(dtlPbp.TimeCode.getMillis()), ctx.getStartPosition(), durationEnd, 0f, 1f);

            // Entries with a null Type look up images with an empty key. Others use the lower-case
            // type followed by "_small".
            return new TimelineMarker(
                    normalPos,
                    imageResolver.findImages(
                            dtlPbp.body.Type == null ? "" : dtlPbp.body.Type.toLowerCase() + "_small",
                            true
                    ),
                    "",
                    false,
                    null
            );
        }
    };
    /**
     * Builds a thumbnail entry. Its seek instant is the entry time code plus the parsed seek
     * offset, for example a 10:00:00 time code with a 5000 ms offset seeks to 10:00:05.
     */
    private Func<DetailedPbp, TimelineTapBarEntry> timelineTapBarFromTimelineEntry = new Func<DetailedPbp, TimelineTapBarEntry>() {
        @Override
        public TimelineTapBarEntry invoke(DetailedPbp dtlPbp) {
            boolean multicamPlatformsAccepted = false;

            if (dtlPbp.body.VideoRefPlatforms != null && dtlPbp.body.VideoRefPlatforms.size() > 0) {
                for (GenericPbp.VideoRefPlatforms vrp : dtlPbp.body.VideoRefPlatforms) {
                    if (vrp.P != null) {
                        if (playerFactory.getSupportVideoFormat().contains(vrp.P.toUpperCase()))
                            multicamPlatformsAccepted = true;
                    }
                }
            }
            // An unparseable SeekOffset leaves the offset at 0, so the thumbnail seeks to the bare
            // time code.
            int seekOffsetParsed = 0;

            try {
                seekOffsetParsed = timeParser.parseTime(dtlPbp.body.SeekOffset, true);
            } catch (IllegalArgumentException e) {
                //keep the default offset of 0
            }

            // The video reference is passed only when multicam is allowed for this entry.
            // Otherwise it is null. The boolean after VideoRefVersion is true when Mode contains
            // "s" in either case.
            return new TimelineTapBarEntry(
                    dtlPbp.body.Text,
                    seekOffsetParsed,
                    dtlPbp.body instanceof Pbp ? ((Pbp) dtlPbp.body).GameTime : "",
                    new Instant(dtlPbp.TimeCode.plus(seekOffsetParsed).getMillis()),
                    imageResolver.findImages(
                            dtlPbp.body.Type == null ? "_big" : dtlPbp.body.Type.toLowerCase() + "_big",
                            false
                    ),
                    dtlPbp.body.Type,
                    (multicamSettings.enabled && multicamPlatformsAccepted && divaConfig.fullMode)
                            ? dtlPbp.body.VideoRef
                            : null,
                    dtlPbp.body.VideoRefVersion,
                    dtlPbp.body.Mode.toLowerCase().contains("s"),
                    vocabulary,
                    colorsManager.getColorViewModel()
            );
        }
    };

    /**
     * Maps zoom values to an offset from 100 and back. For example, 150.4 becomes 50, and 50
     * becomes 150.0 going back. Null maps to 0 in both directions.
     */
    private static IValueConverter zoomToIntConverter = new IValueConverter() {
        @Override
        public Object convert(Object valueParam, Class<?> targetType, Object parameter, Locale culture) {
            if (valueParam == null) return 0;
            float value = (Float) valueParam;
            int result = Math.round(value) - 100;
            return result;
        }

        @Override
        public Object convertBack(Object valueParam, Class<?> targetType, Object parameter, Locale culture) {
            if (valueParam == null) return 0f;
            int value = (Integer) valueParam;
            float result = value + 100;
            return result;
        }
    };

    /**
     * Displays a zoom value as a multiplier with at most one decimal, for example 150 as "1.5x"
     * and 100 as "1x". Null becomes 0.
     */
    private static IValueConverter zoomToPerConverter = new IValueConverter() {
        private DecimalFormat df = new DecimalFormat("0.#");

        @Override
        public Object convert(Object valueParam, Class<?> targetType, Object parameter, Locale culture) {
            if (valueParam == null) return 0;
            float value = (Float) valueParam;
            String valueString = df.format(value / 100);
            String result = valueString + "x";
            return result;
        }

        @Override
        public Object convertBack(Object valueParam, Class<?> targetType, Object parameter, Locale culture) {
            return 0f;
        }
    };

    /**
     * Formats time values for display. Null becomes "--". A Duration of at most 150 days becomes
     * elapsed time, for example 3725000 ms as "1:02:05". A joda Instant becomes a locale
     * date-time. Any other value uses toString.
     */
    private static IValueConverter timeToStringConverter = new IValueConverter() {
        @Override
        public Object convertBack(Object value, Class<?> targetType, Object parameter, Locale culture) {
            return null;
        }

        @Override
        public Object convert(Object valueParam, Class<?> targetType, Object parameter, Locale culture) {
            String output;
            if (valueParam == null) {
                output = "--";
            } else if (valueParam.getClass() == Duration.class) {
                Duration duration = (Duration) valueParam;
                // A Duration longer than 150 days is treated as a time counted from year 0 UTC.
                // The gap between year 0 and 1970 is subtracted to get an epoch Date, which is
                // formatted as a time of day.
                if (duration.getStandardDays() > 150) {
                    Instant start = new DateTime(0, 1, 1, 0, 0, 0, 0, DateTimeZone.UTC).toInstant();
                    Instant epoch = new DateTime(1970, 1, 1, 0, 0, 0, 0, DateTimeZone.UTC).toInstant();
                    Duration shift = new Duration(start, epoch);
                    output = DateFormat.getTimeInstance().format(new Date(duration.getMillis() - shift.getMillis()));
                } else {
                    output = DateUtils.formatElapsedTime(duration.getMillis() / 1000);
                }
            } else if (valueParam.getClass() == org.joda.time.Instant.class) {
                // Class checks use exact equality, so subclasses of Duration or Instant fall
                // through to toString.
                org.joda.time.Instant instant = (org.joda.time.Instant) valueParam;
                DateFormat format = DateFormat.getDateTimeInstance();
                output = format.format(instant.toDate());
            } else {
                output = valueParam.toString();
            }
            return output;
        }
    };

    /**
     * Works the same way as timeToStringConverter, but adds a "-" prefix to duration and fallback
     * output. Instants are formatted without a prefix.
     */
    private static IValueConverter negativeTimeToStringConverter = new IValueConverter() {
        @Override
        public Object convertBack(Object value, Class<?> targetType, Object parameter, Locale culture) {
            return null;
        }

        @Override
        public Object convert(Object valueParam, Class<?> targetType, Object parameter, Locale culture) {
            String output;
            if (valueParam == null) {
                output = "--";
            } else if (valueParam.getClass() == Duration.class) {
                Duration duration = (Duration) valueParam;
                if (duration.getStandardDays() > 150) {
                    Instant start = new DateTime(0, 1, 1, 0, 0, 0, 0, DateTimeZone.UTC).toInstant();
                    Instant epoch = new DateTime(1970, 1, 1, 0, 0, 0, 0, DateTimeZone.UTC).toInstant();
                    Duration shift = new Duration(start, epoch);
                    output = "-" + DateFormat.getTimeInstance().format(new Date(duration.getMillis() - shift.getMillis()));
                } else {
                    output = "-" + DateUtils.formatElapsedTime(duration.getMillis() / 1000);
                }
            } else if (valueParam.getClass() == org.joda.time.Instant.class) {
                org.joda.time.Instant instant = (org.joda.time.Instant) valueParam;
                DateFormat format = DateFormat.getDateTimeInstance();
                output = format.format(instant.toDate());
            } else {
                output = "-" + valueParam.toString();
            }
            return output;
        }
    };

    /**
     * Works the same way as timeToStringConverter, except that long durations are formatted as
     * HH:mm:ss in UTC rather than with the locale time format.
     */
    private static IValueConverter timeToString24hConverter = new IValueConverter() {
        @Override
        public Object convertBack(Object value, Class<?> targetType, Object parameter, Locale culture) {
            return null;
        }

        @Override
        public Object convert(Object valueParam, Class<?> targetType, Object parameter, Locale culture) {
            // A new formatter is created on every call, so no formatter state is shared between
            // calls.
            java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("HH:mm:ss");
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            String output;
            if (valueParam == null) {
                output = "--";
            } else if (valueParam.getClass() == Duration.class) {
                Duration duration = (Duration) valueParam;
                if (duration.getStandardDays() > 150) {
                    Instant start = new DateTime(0, 1, 1, 0, 0, 0, 0, DateTimeZone.UTC).toInstant();
                    Instant epoch = new DateTime(1970, 1, 1, 0, 0, 0, 0, DateTimeZone.UTC).toInstant();
                    Duration shift = new Duration(start, epoch);
                    output = sdf.format(new Date(duration.getMillis() - shift.getMillis()));
                } else {
                    output = DateUtils.formatElapsedTime(duration.getMillis() / 1000);
                }
            } else if (valueParam.getClass() == org.joda.time.Instant.class) {
                org.joda.time.Instant instant = (org.joda.time.Instant) valueParam;
                DateFormat format = DateFormat.getDateTimeInstance();
                output = format.format(instant.toDate());
            } else {
                output = valueParam.toString();
            }
            return output;
        }
    };

    /**
     * The 24-hour form with a "-" prefix on duration output. Instants and other values get no
     * prefix.
     */
    private static IValueConverter negativeTimeToString24hConverter = new IValueConverter() {
        @Override
        public Object convertBack(Object value, Class<?> targetType, Object parameter, Locale culture) {
            return null;
        }

        @Override
        public Object convert(Object valueParam, Class<?> targetType, Object parameter, Locale culture) {
            java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("HH:mm:ss");
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            String output;
            if (valueParam == null) {
                output = "--";
            } else if (valueParam.getClass() == Duration.class) {
                Duration duration = (Duration) valueParam;

                if (duration.getStandardDays() > 150) {
                    Instant start = new DateTime(0, 1, 1, 0, 0, 0, 0, DateTimeZone.UTC).toInstant();
                    Instant epoch = new DateTime(1970, 1, 1, 0, 0, 0, 0, DateTimeZone.UTC).toInstant();
                    Duration shift = new Duration(start, epoch);
                    output = "-" + sdf.format(new Date(duration.getMillis() - shift.getMillis()));
                } else {
                    output = "-" + DateUtils.formatElapsedTime(duration.getMillis() / 1000);
                }
            } else if (valueParam.getClass() == org.joda.time.Instant.class) {
                org.joda.time.Instant instant = (org.joda.time.Instant) valueParam;
                DateFormat format = DateFormat.getDateTimeInstance();
                output = format.format(instant.toDate());
            } else {
                output = valueParam.toString();
            }
            return output;
        }
    };

    /**
     * Rounds floats to the nearest int, with halves rounding up, for example 2.5 to 3. Converting
     * back widens the int to a float. Null maps to 0.
     */
    private static IValueConverter floatToIntConverter = new IValueConverter() {
        @Override
        public Object convert(Object valueParam, Class<?> targetType, Object parameter, Locale culture) {
            if (valueParam == null) return 0;
            float value = (Float) valueParam;
            int result = Math.round(value);
            return result;
        }

        @Override
        public Object convertBack(Object valueParam, Class<?> targetType, Object parameter, Locale culture) {
            if (valueParam == null) return 0f;
            int value = (Integer) valueParam;
            float result = value;
            return result;
        }
    };

    /**
     * Reduces a context to its video start and end position. startStopReset compares these pairs
     * to detect range changes.
     */
    private static Func<DivaPlayerContext<Instant>, Tuple.Pair<Instant, Instant>> startStopFromPlayerContext =
            new Func<DivaPlayerContext<Instant>, Tuple.Pair<Instant, Instant>>() {
                @Override
                public Tuple.Pair<Instant, Instant> invoke(DivaPlayerContext<Instant> obj) {
                    return new Tuple.Pair<Instant, Instant>(obj.getVideoStartPosition(), obj.getEndPosition());
                }
            };

    /**
     * Ignores its input and always yields a reset event, so that each distinct range change
     * becomes a full refresh signal.
     */
    private static Func< Tuple.Pair<Instant, Instant> , CollectionEvent<DetailedPbp>> dummyReset =
            new Func<Tuple.Pair<Instant, Instant>, CollectionEvent<DetailedPbp>>() {
                @Override
                public CollectionEvent<DetailedPbp> invoke(Tuple.Pair<Instant, Instant> obj) {
                    return CollectionEvent.reset();
                }
            };

    private static Func< Tuple.Pair<Instant, Instant> , CollectionEvent<DetailedPhase>> dummyResetPhase =
            new Func<Tuple.Pair<Instant, Instant>, CollectionEvent<DetailedPhase>>() {
                @Override
                public CollectionEvent<DetailedPhase> invoke(Tuple.Pair<Instant, Instant> obj) {
                    return CollectionEvent.reset();
                }
            };

    /**
     * Pairs the video start with the current position for the peak predicate, so peaks are tracked
     * separately for each start.
     */
    private static Func<DivaPlayerContext<Instant>, Tuple.Pair<Instant, Instant>> currentPosition =
        new Func<DivaPlayerContext<Instant>, Tuple.Pair<Instant, Instant>>() {
            @Override
            public Tuple.Pair<Instant, Instant> invoke(DivaPlayerContext<Instant> obj) {
                return new Tuple.Pair<Instant, Instant>(obj.getVideoStartPosition(), obj.getCurrentPosition());
            }
        };

    /**
     * A context qualifies only when its video end is strictly after its video start. This keeps
     * tick layout from starting with an empty range.
     */
    private static Predicate<DivaPlayerContext<Instant>> durationIsValid =
            new Predicate<DivaPlayerContext<Instant>>() {
                @Override
                public Boolean invoke(DivaPlayerContext<Instant> obj) {
                    return obj.getVideoEndPosition().minus(obj.getVideoStartPosition().getMillis()).getMillis() > 0;
                }
            };

    private Comparator<DivaPlayerContext<Instant>> durationFromPlayerContext =
            new Comparator<DivaPlayerContext<Instant>>() {
                @Override
                public int compare(DivaPlayerContext<Instant> lhs, DivaPlayerContext<Instant> rhs) {
                    return (int) ((lhs.getEndPosition().getMillis() - lhs.getStartPosition().getMillis()) -
                            (rhs.getEndPosition().getMillis() - rhs.getStartPosition().getMillis()));
                }
            };

    /**
     * Used with takeUntil on the data-approver stream, so the first false value stops team view
     * model creation.
     */
    private Predicate<Boolean> untilIsFalse = new Predicate<Boolean>() {

        @Override
        public Boolean invoke(Boolean obj) {
            return !obj;
        }
    };

    /**
     * Lets only true values through, so each approval creates a team view model.
     */
    private Predicate<Boolean> isTrue = new Predicate<Boolean>() {

        @Override
        public Boolean invoke(Boolean obj) {
            return obj;
        }
    };

}
