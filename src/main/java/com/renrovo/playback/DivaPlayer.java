/*
 * Wraps an injected video player and turns VideoData updates, player property changes and app
 * lifecycle changes into playback control, an Instant-based player context and a stream of video
 * analytics events. created() runs after injection and wires every subscription: VideoData goes
 * through onVideoDataChanged, which protects the source, closes or opens analytics for the video
 * and restarts playback. Player property changes go through onVideoPlayerPropertyChanged, which
 * rebuilds the context, applies deep-link start positions once the player is first ready, and
 * emits start, play, end and error events. The player itself works in milliseconds relative to the
 * asset's timeCodeIn, while the public API speaks Instants through the time resolver. A behavior
 * chosen per VideoData can veto playback and adjust positions, and once dispose() has run, most
 * public methods do nothing.
 */
package com.renrovo.playback;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.renrovo.analytics.AnalyticsPayload;
import com.renrovo.analytics.IAnalyticsEventTracker;
import com.renrovo.analytics.ICollectorEventsVideo;
import com.renrovo.analytics.core.AnalyticsCoreEvents;
import com.renrovo.chromecast.ChromecastManager;
import com.renrovo.commons.common.IProductLogger;
import com.renrovo.commons.common.ITimeParser;
import com.renrovo.commons.common.LoggingLevel;
import com.renrovo.commons.interactive.ImmediateThreadScheduler;
import com.renrovo.commons.interactive.UiThreadScheduler;
import com.renrovo.commons.interactive.VideoData;
import com.renrovo.commons.ioc.IInjector;
import com.renrovo.commons.ioc.SingletonDiva;
import com.renrovo.commons.reactive.Func;
import com.renrovo.commons.reactive.IDisposable;
import com.renrovo.commons.reactive.IObservable;
import com.renrovo.commons.reactive.ISubject;
import com.renrovo.commons.reactive.Observables;
import com.renrovo.commons.reactive.Observer;
import com.renrovo.commons.reactive.Subject;
import com.renrovo.core.ExtraKeys;
import com.renrovo.core.interfaces.IAudioModule;
import com.renrovo.core.interfaces.IClosedCaptionModule;
import com.renrovo.core.interfaces.ILifeCycleManager;
import com.renrovo.core.interfaces.IProtectionProvider;
import com.renrovo.core.interfaces.ITimer;
import com.renrovo.entitlement.embedded.EmbeddedEntitlementSettings;
import com.renrovo.failure.DivaFailure;
import com.renrovo.failure.Failure;
import com.renrovo.failure.interfaces.IFailureManager;
import com.renrovo.panel.TrackPanel;
import com.renrovo.path.IPathComposer;
import com.renrovo.playback.bootstrap.ModuleDivaConfig;
import com.renrovo.playback.interfaces.IDivaPlayerBehavior;
import com.renrovo.playback.interfaces.IDivaPlayerBehaviorSelector;
import com.renrovo.playback.interfaces.IDivaPlayerControl;
import com.renrovo.playback.interfaces.IDivaPlayerTimeResolver;
import com.renrovo.playback.interfaces.IMediaPlayerLifecycleWatcher;
import com.renrovo.playback.interfaces.IVideoPlayer;
import com.renrovo.settings.DivaCoreSettings;
import com.renrovo.settings.ISettingsProvider;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.joda.time.Instant;

public class DivaPlayer implements IDivaPlayerControl<Instant> {

    protected static final long tolerance = 1200;
    private static final int[] trackMilestones = { 0, 25, 50, 75 };

    private IDisposable videoDataSubscription;
    private IDisposable internalPropertyChangedSubscription;
    private IDisposable audioSubscription;
    private IDisposable ccSubscription;
    private IDisposable ccAvailableFromPluginSubscription;

    /**
     * Set the first time the player reports a status prepared for playback; it is never cleared
     * here, so deep-link handling and onPlayerReady run once per instance.
     */
    private boolean playerReadyCalled;
    /**
     * Lets pause() send its analytics event only on the transition into pause; the play methods
     * clear it again.
     */
    private boolean paused;
    /**
     * Ensures the end event is tracked once; nothing in this class clears it.
     */
    private boolean endVideoTracked;
    private boolean disposed;
    /**
     * Mirrors whether the current VideoData is live; setLive raises "Live" only when this changes.
     */
    private boolean live;

    /**
     * Pending target position that the next play, playLive or playAt consumes instead of playing
     * from the current point.
     */
    private Instant startupPosition;
    /**
     * Guards reads and writes of videoPlayerBehaviorSelector, which setPlayerBehaviorSelector may
     * replace while getBehavior reads it.
     */
    private Object videoPlayerBehaviorLock = new Object();

    /**
     * VideoData.Empty is a sentinel compared by reference in onVideoDataChanged and
     * protectVideoSource to mean no video yet.
     */
    private VideoData videoData = VideoData.Empty;
    private DivaPlayerContext<Instant> playerContext;
    /**
     * Re-emits property names to outside listeners, either forwarded from the player or raised
     * here ("Live", "PlayerContext").
     */
    private ISubject<String> externalPropertyChangedSubject = new Subject<String>();
    /**
     * Value of the last audio track marked chosen; it is re-applied after each new source URI and,
     * in some cases, on returning to the foreground.
     */
    private String currentLabel = "";
    private String displayMode = "";
    /**
     * Once true, subscribeToVideoData does nothing, so a reset player never receives VideoData
     * again, even after coming back to the foreground.
     */
    private boolean reset = false;
    /**
     * While true, onVideoDataChanged still stores incoming data but skips all player and analytics
     * work.
     */
    private boolean background = false;
    /**
     * Keeps the error event to one per failure; a Prepared status clears it.
     */
    private boolean failed = false;

    /**
     * True between the open event and the first position update, which then sends the start and
     * play events.
     */
    private boolean videoOpenCalled = false;
    /**
     * Set together with the open event and never cleared here; onDestroyed uses it to decide
     * whether to send the closing events.
     */
    private boolean videoOpenCalledThatControlClose = false;
    /**
     * True once a play event has been sent since the last Paused or Reset status, so repeated
     * Playing statuses do not duplicate it.
     */
    private boolean playCalled = false;
    /**
     * True once the start event has been sent for the current video; a play event on resume
     * requires it.
     */
    private boolean startCalled = false;
    /**
     * Set by the ExitFromDiva lifecycle state; on Destroyed it triggers teardown of the analytics
     * session, watchers and injector.
     */
    private boolean exitFromDivaContext = false;

    /**
     * Tick subscription, every delay milliseconds, that lets the collector accumulate time
     * according to currentPlayerStatus.
     */
    private IDisposable videoTimer;

    /**
     * Interval in milliseconds for the periodic analytics timer; 0 disables it.
     */
    private int videoAnalyticsEventFrequency;

    /**
     * Current playback position in seconds from the video start, recomputed by trackPlayerContext.
     */
    private int position = 0;
    /**
     * Furthest position reached, in seconds; it only grows and feeds the max-reach analytics
     * values.
     */
    private int maxPosition = 0;
    private int duration = 0;
    /**
     * Tick period in milliseconds for videoTimer, also passed to the collector as the elapsed time
     * per tick.
     */
    private int delay = 1000;

    /**
     * Offset in seconds added to the context start position once the player is ready; negative
     * values are ignored.
     */
    private int relativeDeepLink;
    /**
     * Absolute start target from the deep link, or null when it is missing or unparseable.
     */
    private Instant absoluteDeepLink;

    /**
     * Context and status captured on going to the background or being buried, handed to the
     * behavior on resume, then cleared.
     */
    private DivaPlayerContext<Instant> savedContext;
    private PlayerStatus savedStatus;

    /**
     * When true, the next protectVideoSource call re-runs content protection and sets a new URI on
     * the player.
     */
    private boolean needSourceProtection = true;

    /**
     * Taken from the embedded entitlement settings in created() and passed on to the protection
     * provider.
     */
    private boolean needEntitlementProtection = false;

    @IInjector.Inject
    private ITimeParser timeParser;

    @IInjector.Inject
    private IDivaPlayerTimeResolver<Instant> timeResolver;

    @IInjector.Inject
    private IVideoPlayer videoPlayer;

    @IInjector.Inject
    private IDivaPlayerBehaviorSelector<Instant> videoPlayerBehaviorSelector;

    @IInjector.Inject
    private IAnalyticsEventTracker tracker;

    @IInjector.Inject
    private IFailureManager failureManager;

    @IInjector.Inject
    private IAudioModule audioManager;

    @IInjector.Inject
    private IClosedCaptionModule closedCaptionModule;

    @IInjector.Inject
    private IObservable<VideoData> videoDataObservable;

    @IInjector.Inject
    private ISettingsProvider settings;

    @IInjector.Inject
    private Context context;

    @IInjector.Inject
    private ModuleDivaConfig divaConfig;

    @IInjector.Inject
    private IPathComposer pathComposer;

    @IInjector.Inject
    private IProtectionProvider protectionProvider;

    @IInjector.Inject
    private ILifeCycleManager mediator;

    @IInjector.Inject
    private IProductLogger divaLogger;

    @IInjector.Inject(listInjection = true)
    private List<IMediaPlayerLifecycleWatcher> mediaPlayerWatchers;

    @IInjector.Inject
    private ICollectorEventsVideo collectorEventsVideo;

    @IInjector.Inject
    private ITimer analyticsVideoTimer;

    private Bundle bundle;

    private DivaCoreSettings coreSettings;
    private EmbeddedEntitlementSettings entSettings;

    private static DateFormat deeplinkDateWithMillisecondsFormat;
    private static DateFormat deeplinkDateFormat;
    /**
     * Duration in milliseconds added after trimIn to give live assets an expected end.
     */
    private int baseExpectedVideoDuration;
    /**
     * Last Playing, Paused or Error status as text, read by each videoTimer tick.
     */
    private String currentPlayerStatus = "";

    static {
        // Both formats use UTC and carry no zone in the pattern, so deep-link times are read as
        // UTC.
        deeplinkDateWithMillisecondsFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.ENGLISH);
        deeplinkDateWithMillisecondsFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        deeplinkDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);
        deeplinkDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    /**
     * Runs once injection completes and sets up every subscription and setting; the deep-link
     * loaders dereference bundle, so it must be assigned before they run.
     */
    @IInjector.InjectCompleted
    protected void created() {
        // Player property changes are handled on the main scheduler so that
        // onVideoPlayerPropertyChanged sees a consistent state.
        internalPropertyChangedSubscription = Observables.from(videoPlayer.onPropertyChanged())
                .observeOn(ImmediateThreadScheduler.mainInstance)
                .subscribe(new Observer<String>() {
                    @Override
                    public void onNext(String propertyName) {
                        DivaPlayer.this.onVideoPlayerPropertyChanged(propertyName);
                    }
                });

        audioSubscription = Observables.from(audioManager.audioPanelSubject()).observeOn(UiThreadScheduler.instance).subscribe(new Observer<List<TrackPanel>>() {
            @Override
            public void onNext(List<TrackPanel> audios) {
                // Every chosen entry is applied in list order, so if several are marked chosen the
                // last one wins.
                for (TrackPanel aux : audios) {
                    if (aux.isChosen()) {
                        currentLabel = aux.audioValue;
                        videoPlayer.setCurrentAudioTrackName(aux.audioValue);
                        divaLogger.deliverLog(LoggingLevel.DETAILED, "The audio track selected is: " + aux.audioValue, "info", "audiotrack");
                    }
                }
            }
        });
        ccSubscription = Observables.from(closedCaptionModule.getSubjectSelectionCC()).observeOn(UiThreadScheduler.instance).subscribe(new Observer<TrackPanel>() {

            @Override
            public void onNext(TrackPanel value) {
                videoPlayer.selectCC(value);
            }
        });

        // Built from VideoData.Empty before any data arrives, so getPlayerContext has a value from
        // the start.
        playerContext = buildPlayerContext(videoData, 0);

        // Foreground, Background and Buried are ignored while Chromecast mode is active or after
        // dispose; Destroyed and ExitFromDiva are always handled.
        mediator.addListener(new ILifeCycleManager.ILifeCycleListener() {
            @Override
            public void onStatuChanged(ILifeCycleManager.State oldState, ILifeCycleManager.State newState) {
                switch (newState) {
                    case Foreground:
                        if (!ChromecastManager.chromecastModeActive && !disposed) {
                            // Passes whether the app is returning from Buried rather than from
                            // Background, so the behavior can resume differently.
                            DivaPlayer.this.onForeground(oldState == ILifeCycleManager.State.Buried, null);
                        }
                        break;
                    case Background:
                        if (!ChromecastManager.chromecastModeActive && !disposed) {
                            DivaPlayer.this.onBackground();
                        }
                        break;
                    case Buried:
                        if (!ChromecastManager.chromecastModeActive && !disposed) {
                            DivaPlayer.this.onBuried();
                        }
                        break;
                    case Destroyed:
                        DivaPlayer.this.onDestroyed();
                        break;
                    case ExitFromDiva:
                        exitFromDivaContext = true;
                        break;
                }
            }
        });

        subscribeToVideoData();

        bundle = mediator.getArguments();
        relativeDeepLink = loadPlayerRelativePositionFromDeeplink();
        absoluteDeepLink = loadPlayerAbsolutePositionFromDeeplink();

        coreSettings = settings.pull(DivaCoreSettings.class);
        entSettings = settings.pull(EmbeddedEntitlementSettings.class);

        needEntitlementProtection = entSettings.enabled;

        // A value the parser rejects falls back to 120000 ms (two minutes) and is logged.
        try {
            videoAnalyticsEventFrequency = timeParser.parseTime(coreSettings.videoAnalyticsEventFrequency, false);
        } catch (IllegalArgumentException e) {
            divaLogger.deliverLog(LoggingLevel.STANDARD, "Settings file: Value wrong '" + coreSettings.videoAnalyticsEventFrequency + "', default value '120 secs' is set. Configuration section: video, parameter: videoAnalyticsEventFrequency",
                    "error", "video");
            videoAnalyticsEventFrequency = 120000;
        }

        // Nonzero values below one second are raised to 1000 ms, so 500 becomes 1000; 0 is kept
        // and later disables the timer.
        if (videoAnalyticsEventFrequency < 1000 && videoAnalyticsEventFrequency != 0) {
            videoAnalyticsEventFrequency = 1000;
            divaLogger.deliverLog(LoggingLevel.DETAILED, "Settings file: timer set to '" + coreSettings.videoAnalyticsEventFrequency + "', using 1 sec as default. Configuration section: video. Parameter: videoAnalyticsEventFrequency",
                    "warning", "video");
        }

        try {
            baseExpectedVideoDuration = timeParser.parseTime(coreSettings.baseExpectedVideoDuration, false);
        } catch (IllegalArgumentException e) {
            // Default is 2 × 60 × 60 × 1000 = 7,200,000 ms, i.e. two hours.
            baseExpectedVideoDuration = 2 * 60 * 60 * 1000;
        }

        // Multicam takes precedence over modal; with neither flag set, the mode is "single".
        if (divaConfig.multicam) {
            displayMode = "multicam";
        } else if (divaConfig.modal) {
            displayMode = "modal";
        } else {
            displayMode = "single";
        }

        collectorEventsVideo.updateEventVideoArguments("video_display_mode", displayMode);
    }

    /**
     * A pending startupPosition wins: playback goes through playAt (forcing live for live assets)
     * and the position is consumed; otherwise the behavior decides whether the player may resume.
     */
    @Override
    public void play() {
        if (!disposed) {
            paused = false;

            if (startupPosition != null) {
                playAt(startupPosition, videoData.assetState == VideoData.LIVE);
                startupPosition = null;

            } else if (getBehavior().onCanPlay(this, timeResolver)) {
                videoPlayer.play();
            }
        }
    }

    /**
     * Same as play(), but it protects the source before asking the player to jump to the live
     * point.
     */
    @Override
    public void playLive() {
        if (!disposed) {
            paused = false;

            if (startupPosition != null) {
                playAt(startupPosition, videoData.assetState == VideoData.LIVE);
                startupPosition = null;

            } else if (getBehavior().onCanPlay(this, timeResolver)) {
                protectVideoSource();
                videoPlayer.playLive();
            }
        }
    }

    /**
     * Converts the absolute Instant into milliseconds relative to timeCodeIn; for example,
     * timeCodeIn at 10:00:00.000 and a target of 10:00:30.000 gives 30000. The pending
     * startupPosition is cleared even when the behavior refuses playback.
     */
    @Override
    public void playAt(Instant position, boolean forceLive) {
        if (!disposed) {
            paused = false;
            startupPosition = null;

            if (getBehavior().onCanPlay(this, timeResolver)) {

                long stpos = videoData.timeCodeIn.toInstant().getMillis();
                long lpos = timeResolver.convertPositionToLong(position);

                lpos = lpos - stpos;

                protectVideoSource();
                videoPlayer.playAt(lpos, forceLive);
            }
        }
    }

    /**
     * The status argument is updated on every call, but the pause event is sent only on the first
     * pause after playing; the player call is skipped when the status saved on backgrounding was
     * Reset.
     */
    @Override
    public void pause() {
        if (!disposed) {

            collectorEventsVideo.updateEventVideoArguments("video_current_status", "pause");

            if (!paused) {
                tracker.track(new AnalyticsPayload(new AnalyticsCoreEvents.AnalyticsVideoPause(collectorEventsVideo.getEventVideoArguments(), false)));
                paused = true;
            }

            if (savedStatus != PlayerStatus.Reset) {
                protectVideoSource();
                videoPlayer.pause();
            }
        }
    }

    /**
     * Marks the source for protection again, so the next play or VideoData update sets a fresh
     * URI.
     */
    @Override
    public void endPlay() {
        if (!disposed) {
            videoPlayer.endPlay(false);
            needSourceProtection = true;
        }
    }

    @Override
    public void endPlay(boolean videoFinished) {
        if (!disposed) {
            videoPlayer.endPlay(videoFinished);
            needSourceProtection = true;
        }
    }

    /**
     * The behavior may move the target first. The player is only sought, and the seek event only
     * sent, when the relative target differs from the player's position. The event reports seconds
     * after trimIn: lpos 95000 with trimIn 5000 gives 90.
     */
    @Override
    public void seek(Instant position) {
        if (!disposed) {

            long stpos = videoData.timeCodeIn.toInstant().getMillis();
            long lpos = timeResolver.convertPositionToLong(getBehavior().onSeekCalled(this, position, timeResolver));
            long trimIn = videoData.trimIn != null ? videoData.trimIn.toStandardDuration().getMillis() : 0;
            lpos = lpos - stpos;

            if (!(lpos == videoPlayer.getPosition())) {
                long positionSeekTrack = (lpos - trimIn) / 1000;
                tracker.track(new AnalyticsPayload(new AnalyticsCoreEvents.AnalyticsVideoSeek(collectorEventsVideo.getEventVideoArguments(), positionSeekTrack, false)));

                videoPlayer.seek(lpos);
            }
        }
    }

    private void setLive(boolean value) {
        if (!disposed && live != value) {
            live = value;
            externalPropertyChangedSubject.onNext("Live");
        }
    }

    @Override
    public boolean isLive() {
        return live;
    }

    /**
     * After dispose the player reference is null, so status reads as Error.
     */
    @Override
    public PlayerStatus getPlayerStatus() {
        return disposed ? PlayerStatus.Error : videoPlayer.getPlayerStatus();
    }

    @Override
    public DivaPlayerContext<Instant> getPlayerContext() {
        return playerContext;
    }

    @Override
    public IObservable<String> onPropertyChanged() {
        return externalPropertyChangedSubject;
    }

    @Override
    public boolean isBuffering() {
        return disposed ? false : videoPlayer.isBuffering();
    }

    @Override
    public void setStartupPosition(Instant position) {
        startupPosition = position;
    }

    @Override
    public Instant getStartupPosition() {
        return startupPosition;
    }

    /**
     * Guarded so it runs once: it disposes the subscriptions and the player, then drops the
     * references. Later calls are stopped by the disposed checks, but lifecycle Destroyed events
     * still reach onDestroyed.
     */
    @Override
    public void dispose() {
        if (!disposed) {
            disposed = true;

            unsubscribeFromVideoData();
            internalPropertyChangedSubscription.dispose();
            externalPropertyChangedSubject.dispose();
            audioSubscription.dispose();
            ccSubscription.dispose();
            videoPlayer.dispose();

            internalPropertyChangedSubscription = null;
            externalPropertyChangedSubject = null;
            videoDataSubscription = null;
            audioSubscription = null;
            ccSubscription = null;
            videoPlayer = null;
            videoData = null;
            videoPlayerBehaviorSelector = null;
        }
    }

    @Override
    public void registerView(View view) {
        if (!disposed && videoPlayer != null) {
            videoPlayer.setView(view);
        }
    }

    @Override
    public void setVisible(boolean visible) {
        if (!disposed && videoPlayer != null) {
            videoPlayer.setVisible(visible);
        }
    }

    @Override
    public void setVolume(float volume) {
        if (!disposed && videoPlayer != null) {
            videoPlayer.setVolume(volume);
        }
    }

    /**
     * Sets reset so VideoData is never resubscribed, ends any active playback, stops listening to
     * player properties and clears the player URI. Setting videoData to Empty and clearing
     * needSourceProtection keep protectVideoSource from setting a new URI afterwards.
     */
    @Override
    public void reset() {
        if (!disposed) {

            reset = true;

            unsubscribeFromVideoData();

            videoData = VideoData.Empty;

            if (videoPlayer.getPlayerStatus().isActivePlayback()) {
                videoPlayer.endPlay(false);
            }

            if (internalPropertyChangedSubscription != null) {
                internalPropertyChangedSubscription.dispose();
            }

            videoPlayer.setUri(null);

            needSourceProtection = false;
        }
    }

    @Override
    public void setPlayerBehaviorSelector(IDivaPlayerBehaviorSelector<Instant> value) {
        // A null selector is ignored, so getBehavior keeps its current selector.
        if (!disposed && value != null) {
            synchronized (videoPlayerBehaviorLock) {
                videoPlayerBehaviorSelector = value;
            }
        }
    }

    @Override
    public IDivaPlayerBehaviorSelector<Instant> getPlayerBehaviorSelector() {
        synchronized (videoPlayerBehaviorLock) {
            return videoPlayerBehaviorSelector;
        }
    }

    @Override
    public boolean askCapabilityVideoPlugin(CapabilityVideoPlugin capability) {
        return videoPlayer.askCapabilityVideoPlugin(capability);
    }

    @Override
    public void divaOnBuried() {
        onBuried();
    }

    /**
     * Treats an explicit foreground call as coming back from Buried, passing along the exit time.
     */
    @Override
    public void divaOnForeground(Long exitTime) {
        onForeground(true, exitTime);
    }

    /**
     * Listeners hear "PlayerContext" only when the new context differs from the current one by
     * equals.
     */
    private void setPlayerContext(DivaPlayerContext<Instant> value) {
        if (!disposed && (playerContext == null || !playerContext.equals(value))) {
            playerContext = value;
            externalPropertyChangedSubject.onNext("PlayerContext");
        }
    }

    /**
     * Ignores null, repeated data and calls after dispose. The new data is stored first, so it is
     * current when the app later returns from the background, while all player and analytics work
     * runs only in the foreground.
     */
    private void onVideoDataChanged(VideoData value) {
        if (!disposed && value != null && !value.equals(videoData)) {
            VideoData oldVideoData = videoData;
            videoData = value;

            if (!background) {
                PlayerStatus oldPlayerStatus = getPlayerStatus();
                // Counts as a new video when the original source differs or the previous one was
                // the empty string.
                boolean videoChanged = !value.originaVideoSource.equals(oldVideoData.originaVideoSource) || oldVideoData.originaVideoSource.equals("");

                // Reference comparison with the sentinel: true only for the first data since
                // creation or since reset.
                boolean isFirstVideo = oldVideoData == VideoData.Empty;
                boolean assetStateChangedfromLiveToVod = oldVideoData.assetState == VideoData.LIVE && value.assetState == VideoData.ONDEMAND;

                videoPlayer.setVideoSourceInformation(videoData.videoFormat, videoData.dvrType != 1);
                // Protection re-runs only on a source change, so updates to the same source keep
                // the current URI.
                needSourceProtection = videoChanged;
                getBehavior().setDvrType(value.dvrType);

                if (videoChanged) {

                    // Switching away from a previous video: remember where it was, send its
                    // playback-info and close events, and reset per-video analytics state before
                    // opening the new one.
                    if (!isFirstVideo) {

                        startupPosition = getPlayerContext().getCurrentPosition();

                        int totalTimeView = Integer.parseInt(collectorEventsVideo.getEventVideoArguments().get("video_total_time_view"));

                        // View time since the last mark; for example, a total of 300 and a last
                        // mark of 180 give 120. The mark then moves to 300.
                        int lastTimeView = totalTimeView - (int)((long) analyticsVideoTimer.getLastTimeMillis());

                        analyticsVideoTimer.setLastTimeMillis(totalTimeView);

                        collectorEventsVideo.updateEventVideoArguments("video_last_time_view", Integer.toString(lastTimeView ));

                        tracker.track(new AnalyticsPayload(new AnalyticsCoreEvents.AnalyticsVideoPlaybackInfo(collectorEventsVideo.getEventVideoArguments(), false)));

                        // Removed before the close event, so only the playback-info event carries
                        // the last-view figure.
                        collectorEventsVideo.getEventVideoArguments().remove("video_last_time_view");
                        tracker.track(new AnalyticsPayload(new AnalyticsCoreEvents.AnalyticsVideoClose(collectorEventsVideo.getEventVideoArguments(), false)));

                        startCalled = false;
                        currentPlayerStatus = "";
                        duration = 0;

                        analyticsVideoTimer.stop();
                        collectorEventsVideo.resetEventsArguments();
                        analyticsVideoTimer.setLastTimeMillis(0);

                        if (videoTimer != null) {
                            videoTimer.dispose();
                            videoTimer = null;
                        }
                    }

                    if (!videoData.equals("")) {
                        tracker.track(new AnalyticsPayload(new AnalyticsCoreEvents.AnalyticsVideoOpen(displayMode, false)));

                        // Ticks on the UI thread every delay ms and is skipped while SingletonDiva
                        // reports stop-all.
                        videoTimer = Observables.every(delay, TimeUnit.MILLISECONDS, UiThreadScheduler.instance)
                                .where(new Func<Long, Boolean>() {
                                    @Override
                                    public Boolean invoke(Long tick) {
                                        return !SingletonDiva.isStopAll();
                                    }
                                })
                                .subscribe(new Observer<Long>() {
                                    @Override
                                    public void onNext(Long tick) {
                                        collectorEventsVideo.updateEventVideoArgumentsBasedOnStatus(currentPlayerStatus, delay);
                                    }
                                });

                        // A frequency of 0, kept by the clamp in created(), disables the periodic
                        // analytics timer and logs the fact.
                        if (videoAnalyticsEventFrequency > 0) {
                            analyticsVideoTimer.start(videoAnalyticsEventFrequency);
                        } else {
                            divaLogger.deliverLog(LoggingLevel.DETAILED, "Settings file: timer set to 0, disabling it. Configuration section: video. Parameter: videoAnalyticsEventFrequency",
                                    "warning", "video");
                        }

                        videoOpenCalled = true;
                        videoOpenCalledThatControlClose = true;
                    }

                    // Re-applies the last closed-caption choice to the new source.
                    closedCaptionModule.selectClosedCaption(closedCaptionModule.getLastSelection());
                }

                // A live asset that became on-demand restarts from the context start position,
                // overriding the current position captured above.
                if (assetStateChangedfromLiveToVod) {
                    startupPosition = getPlayerContext().getStartPosition();
                }

                // Runs after the branches above so that a changed source is protected and set
                // before any restart.
                protectVideoSource();

                if (videoChanged || assetStateChangedfromLiveToVod) {
                    // Only a previous video that was Playing, Error or Reset restarts
                    // automatically; the first video waits for an explicit play call, and playAt
                    // consumes startupPosition.
                    if (!isFirstVideo && (oldPlayerStatus == PlayerStatus.Playing || oldPlayerStatus == PlayerStatus.Error || oldPlayerStatus == PlayerStatus.Reset)) {
                        playAt(getStartupPosition(), videoData.assetState == VideoData.LIVE);
                    }
                }

                // Same source with new metadata: refresh the context around the player's current
                // position without restarting.
                if (!videoChanged) {
                    DivaPlayerContext<Instant> contextRaw = buildPlayerContext(value, videoPlayer.getPosition());
                    DivaPlayerContext<Instant> contextBehaviored = getBehavior().onUpdateTimes(this, contextRaw, timeResolver);

                    setPlayerContext(rebuildPlayerContext(contextBehaviored, contextRaw));
                }

                setLive(videoData.assetState == VideoData.LIVE);

                // The audio manager gets the new list only when the track list changes by equals.
                if (!oldVideoData.audioTracks.equals(videoData.audioTracks)) {
                    audioManager.setAudioList(videoData);
                }
            }
        }
    }

    /**
     * Dispatches on the property name, ignoring case for position, duration and player status; the
     * other names in bypassProperties are forwarded only on an exact match.
     */
    private void onVideoPlayerPropertyChanged(String propertyName) {
        PlayerStatus currentPlayerStatus = videoPlayer.getPlayerStatus();

        if (propertyName.equalsIgnoreCase("position") || propertyName.equalsIgnoreCase("duration")) {

            // Position updates are skipped while a startup position is pending, so the context
            // does not report the point from which the player is about to jump.
            if (currentPlayerStatus.isActivePlayback() && startupPosition == null) {
                // Passing -1 makes buildPlayerContext use the player's own position.
                DivaPlayerContext<Instant> contextRaw = buildPlayerContext(videoData, -1);
                DivaPlayerContext<Instant> contextBehaviored = getBehavior().onUpdateTimes(this, contextRaw, timeResolver);

                setPlayerContext(rebuildPlayerContext(contextBehaviored, contextRaw));
                trackPlayerContext();

                // The first position update after an open sends the start and play events once,
                // with the bitrate argument reset to 0 beforehand.
                if (videoOpenCalled && !failed) {
                    collectorEventsVideo.updateEventVideoArguments("video_current_bitrate", Long.toString(0));
                    tracker.track(new AnalyticsPayload(new AnalyticsCoreEvents.AnalyticsVideoStart(collectorEventsVideo.getEventVideoArguments(), false)));
                    tracker.track(new AnalyticsPayload(new AnalyticsCoreEvents.AnalyticsVideoPlay(collectorEventsVideo.getEventVideoArguments(), false)));
                    videoOpenCalled = false;
                    startCalled = true;
                    playCalled = true;
                }
            }

        } else if (propertyName.equalsIgnoreCase("playerstatus")) {

            // Only these statuses drive the tick accounting; any other status leaves the previous
            // value in place.
            if (currentPlayerStatus == PlayerStatus.Playing || currentPlayerStatus == PlayerStatus.Paused || currentPlayerStatus == PlayerStatus.Error) {
                this.currentPlayerStatus = currentPlayerStatus.toString();
            }

            // On the first prepared status the start position is chosen. A relative deep link
            // offsets from the context start (30 seconds gives start plus 30000 ms). An absolute
            // link overrides it if it is not before the start. For on-demand assets, a missing or
            // earlier target is clamped to the start.
            if (currentPlayerStatus.isPreparedForPlayback() && !playerReadyCalled) {
                DivaPlayerContext<Instant> contextRaw = buildPlayerContext(videoData, -1);
                DivaPlayerContext<Instant> contextBehaviored = getBehavior().onUpdateTimes(this, contextRaw, timeResolver);

                setPlayerContext(rebuildPlayerContext(contextBehaviored, contextRaw));

                if (relativeDeepLink >= 0) {
                    setStartupPosition(getPlayerContext().getStartPosition().plus(relativeDeepLink * 1000));
                }

                if (absoluteDeepLink != null && playerContext.getStartPosition().getMillis() <= absoluteDeepLink.getMillis()) {
                    setStartupPosition(absoluteDeepLink);
                }

                if ((getStartupPosition() == null || playerContext.getStartPosition().isAfter(getStartupPosition())) && videoData.assetState == VideoData.ONDEMAND) {
                    setStartupPosition(playerContext.getStartPosition());
                }

                getBehavior().onPlayerReady(this, timeResolver);

                playerReadyCalled = true;
            }

            // Forwarded after the ready handling, so listeners see the updated context and startup
            // position.
            externalPropertyChangedSubject.onNext(propertyName);

            if (currentPlayerStatus == PlayerStatus.PlaybackCompleted) {
                // The behavior is told about every completion; the end event is sent only once.
                getBehavior().onVideoEnded(DivaPlayer.this, timeResolver);

                if (!endVideoTracked) {
                    tracker.track(new AnalyticsPayload(new AnalyticsCoreEvents.AnalyticsVideoEnd(collectorEventsVideo.getEventVideoArguments(), false)));
                    endVideoTracked = true;
                }

            } else if (currentPlayerStatus == PlayerStatus.Error) {
                // Sent once per failure; the Prepared branch clears failed so a later error is
                // reported again.
                if (!failed) {
                    collectorEventsVideo.updateEventVideoArguments("video_current_status", "error");
                    tracker.track(new AnalyticsPayload(new AnalyticsCoreEvents.AnalyticsVideoError(collectorEventsVideo.getEventVideoArguments(), false)));
                    failed = true;
                }
            } else if (currentPlayerStatus == PlayerStatus.Prepared) {

                failed = false;

            } else if (currentPlayerStatus == PlayerStatus.Reset) {

                // Clearing playCalled on Reset or Paused lets the next Playing status send a fresh
                // play event.
                playCalled = false;

            } else if (currentPlayerStatus == PlayerStatus.Paused) {

                playCalled = false;

            } else if (currentPlayerStatus == PlayerStatus.Playing) {

                // Resuming after a pause sends a play event, but only once start has been sent for
                // this video.
                if (!playCalled && startCalled) {
                    collectorEventsVideo.updateEventVideoArguments("video_current_status", "play");
                    tracker.track(new AnalyticsPayload(new AnalyticsCoreEvents.AnalyticsVideoPlay(collectorEventsVideo.getEventVideoArguments(), false)));
                    playCalled = true;
                }
            }

        } else if (bypassProperties.contains(propertyName)) {
            externalPropertyChangedSubject.onNext(propertyName);
        }
    }

    /**
     * Does nothing after reset or dispose. It replaces any existing subscription, drops
     * consecutive duplicates, and drops data while Chromecast mode is active unless the player is
     * modal; data is delivered on the UI thread.
     */
    private void subscribeToVideoData() {
        if (!reset && !disposed) {

            if (videoDataSubscription != null) {
                videoDataSubscription.dispose();
                videoDataSubscription = null;
            }

            videoDataSubscription = Observables.from(videoDataObservable)
                    .distinctUntilChanged()
                    .where(new Func<VideoData, Boolean>() {
                        @Override
                        public Boolean invoke(VideoData data) {
                            return !ChromecastManager.chromecastModeActive || divaConfig.modal;
                        }
                    })
                    .observeOn(UiThreadScheduler.instance)
                    .subscribe(new Observer<VideoData>() {
                        @Override
                        public void onNext(VideoData data) {
                            Log.e("LanTest", "VideoData changed");
                            onVideoDataChanged(data);
                        }
                    });
        }
    }

    private void unsubscribeFromVideoData() {
        if (videoDataSubscription != null) {
            videoDataSubscription.dispose();
            videoDataSubscription = null;
        }
    }

    /**
     * Acts only for real data with the flag set. It restores videosource from the original before
     * each run, so protection is always applied to the unmodified source; the provider rewrites
     * videoData.videosource, which is then checked and set as the player URI.
     */
    private void protectVideoSource() {

        if (videoData != VideoData.Empty && needSourceProtection) {

            videoData.videosource = videoData.originaVideoSource;

            protectionProvider.protectContent(needEntitlementProtection, coreSettings.allowPathResolver, true, videoData);

            // An empty result after protection is reported as a severe player failure.
            if (videoData.videosource.equals("")) {
                failureManager.sendFailure(new DivaFailure.VideoPlayerFailed(Failure.Severity.Severe, "Failed parsing VideoData"));
            }

            videoPlayer.setUri(Uri.parse(videoData.videosource));
            // A new URI loses the audio choice, so the last label is applied again.
            videoPlayer.setCurrentAudioTrackName(currentLabel);

            needSourceProtection = false;
        }
    }

    /**
     * The selector is read under the lock, but the behavior lookup, done for the current
     * videoData, runs outside it.
     */
    private IDivaPlayerBehavior<Instant> getBehavior() {
        IDivaPlayerBehaviorSelector<Instant> currentVideoPlayerBehaviorSelector;

        synchronized (videoPlayerBehaviorLock) {
            currentVideoPlayerBehaviorSelector = videoPlayerBehaviorSelector;
        }

        return currentVideoPlayerBehaviorSelector.getBehavior(videoData);
    }

    /**
     * Works in milliseconds relative to timeCodeIn and converts back to Instants. For example,
     * with timeCodeIn T, trimIn 5000, no trimOut, a duration of 600000 and a position of 20000, it
     * returns start T+5s, current T+20s, end T+600s, origin T and expected end T+600s.
     */
    private DivaPlayerContext<Instant> buildPlayerContext(VideoData videoData, long customPosition) {

        long position = videoPlayer.getPosition();
        long timeCodeIn = videoData.timeCodeIn.toInstant().getMillis();
        long trimIn = videoData.trimIn != null ? videoData.trimIn.toStandardDuration().getMillis() : 0;
        // Live assets ignore trimOut, and a non-positive trimOut falls back to the player's
        // duration.
        long trimOut = videoData.assetState == VideoData.ONDEMAND ? (videoData.trimOut != null ? videoData.trimOut.toStandardDuration().getMillis() : 0) : 0;

        if (trimOut <= 0) {
            trimOut = videoPlayer.getDuration();
        }

        return new DivaPlayerContext<Instant>(
                timeResolver.convertLongToPosition(timeCodeIn + trimIn),
                timeResolver.convertLongToPosition(timeCodeIn + (customPosition >= 0 ? customPosition : position)),
                timeResolver.convertLongToPosition(timeCodeIn + trimOut),
                timeResolver.convertLongToPosition(timeCodeIn),
                videoData.assetState == VideoData.LIVE ?
                        timeResolver.convertLongToPosition(timeCodeIn + trimIn + baseExpectedVideoDuration) :
                        timeResolver.convertLongToPosition(timeCodeIn + trimOut));
    }

    /**
     * Keeps the behavior's adjusted start, current, end, origin and expected end, but takes the
     * video start and end positions from the raw context, so analytics durations ignore behavior
     * adjustments.
     */
    private DivaPlayerContext<Instant> rebuildPlayerContext(DivaPlayerContext<Instant> behaviored, DivaPlayerContext<Instant> original) {
        return new DivaPlayerContext<Instant>(behaviored.getStartPosition(), behaviored.getCurrentPosition(), behaviored.getEndPosition(), original.getStartPosition(), original.getEndPosition(), behaviored.getOriginalVideoStart(), behaviored.getExpectedEnd());
    }

    /**
     * Converts the context to seconds and updates the collector. For example, with start T, end
     * T+600s and current T+150s, it records duration 600 and position 150, and a maxPosition of
     * 150 gives 25 percent.
     */
    private void trackPlayerContext() {
        long current = timeResolver.convertPositionToLong(playerContext.getCurrentPosition());
        long start = timeResolver.convertPositionToLong(playerContext.getVideoStartPosition());
        long end = timeResolver.convertPositionToLong(playerContext.getVideoEndPosition());

        position = (int) ((current - start) / 1000);
        duration = (int) ((end - start) / 1000);
        int maxPositionPercentage = 0;

        if (position > maxPosition) {
            maxPosition = position;
        }

        // A zero duration, for instance before the player knows its length, leaves the percentage
        // at 0 instead of dividing by zero.
        if(duration != 0) {
            maxPositionPercentage = (int) Math.floor((maxPosition * 100)/ duration);
        }

        collectorEventsVideo.updateEventVideoArguments("video_duration", Long.toString(duration));
        collectorEventsVideo.updateEventVideoArguments("video_current_time", Long.toString(position));
        collectorEventsVideo.updateEventVideoArguments("video_current_bitrate", Long.toString(getVideoBitrate()));
        collectorEventsVideo.updateEventVideoArguments("video_max_time_reach", Long.toString(maxPosition));
        collectorEventsVideo.updateEventVideoArguments("video_max_precentage_reach", Long.toString(maxPositionPercentage));
    }

    /**
     * Integer division by 1000 happens before rounding, so 2,500,999 becomes 2500.
     */
    private int getVideoBitrate() {
        return Math.round(videoPlayer.getBitrate() / 1000L);
    }

    private int loadPlayerRelativePositionFromDeeplink() {
        // Bundle.getInt returns 0 for a missing key, so an absent relative link means the start
        // position; only an explicit -1 is logged.
        int relativeTime = bundle.getInt(ExtraKeys.EXTRA_DEEPLINK_RELATIVE);

        if (relativeTime == -1) {
            divaLogger.deliverLog(LoggingLevel.STANDARD, "Relative deep link missing or wrong: " + bundle.getInt(ExtraKeys.EXTRA_DEEPLINK_RELATIVE),
                    "warning", "deep link");
        }

        return relativeTime;
    }

    /**
     * Tries the format without milliseconds first and, on success, empties the bundle entry.
     * Otherwise it retries with milliseconds and logs a warning whether or not that retry
     * succeeds; a missing or empty value is also logged and yields null.
     */
    private Instant loadPlayerAbsolutePositionFromDeeplink() {
        Instant absoluteTime = null;
        String deeplinkAbsolute = bundle.getString(ExtraKeys.EXTRA_DEEPLINK_ABSOLUTE);

        if (deeplinkAbsolute != null && !deeplinkAbsolute.equals("")) {
            try {
                absoluteTime = new Instant(deeplinkDateFormat.parse(deeplinkAbsolute).getTime());
                bundle.putString(ExtraKeys.EXTRA_DEEPLINK_ABSOLUTE, "");
            } catch (Exception e) {
                absoluteTime = null;
                try {
                    absoluteTime = new Instant(deeplinkDateWithMillisecondsFormat.parse(deeplinkAbsolute).getTime());
                } catch (Exception e2) {
                    // Not parseable with milliseconds either; no absolute position is used
                }

                divaLogger.deliverLog(LoggingLevel.STANDARD, "Absolute deep link wrong: " + deeplinkAbsolute,
                        "warning", "deep link");
            }
        } else {
            divaLogger.deliverLog(LoggingLevel.STANDARD, "Absolute deep link missing or empty.",
                    "warning", "deep link");
        }

        return absoluteTime;
    }

    /**
     * Property names forwarded unchanged to outside listeners when they match exactly.
     */
    private static final List<String> bypassProperties = Arrays.asList(
            "PlayerContext",
            "PlayerStatus",
            "View",
            "Buffering");

    /**
     * Stops VideoData delivery while away and saves the context and status for resume. A finished
     * video is reported as ended to the behavior; anything else as suspended.
     */
    private void onBackground() {
        unsubscribeFromVideoData();

        background = true;

        savedContext = getPlayerContext();
        savedStatus = getPlayerStatus();

        if (getPlayerStatus() == PlayerStatus.PlaybackCompleted) {
            getBehavior().onVideoEnded(this, timeResolver);

        } else {
            getBehavior().onPlayerSuspend(this, timeResolver);
        }
    }

    /**
     * Like onBackground, but a playing video is counted as paused for the tick accounting while
     * buried, and the behavior receives onPlayerBuried.
     */
    private void onBuried() {
        unsubscribeFromVideoData();

        background = true;

        savedContext = getPlayerContext();
        savedStatus = getPlayerStatus();

        if (savedStatus == PlayerStatus.Playing) {
            currentPlayerStatus = PlayerStatus.Paused.toString();
        }

        getBehavior().onPlayerBuried(this, timeResolver);
    }

    /**
     * Resubscribes, which does nothing after reset, and hands the saved context and status to the
     * behavior. If the plugin lacks background persistence, the audio track is re-applied; the
     * saved values are then cleared.
     */
    private void onForeground(boolean wasBuried, Long exitTime) {
        subscribeToVideoData();

        background = false;

        getBehavior().onPlayerResume(this, savedContext, savedStatus, timeResolver, wasBuried, exitTime);

        if (!this.askCapabilityVideoPlugin(CapabilityVideoPlugin.backgroungPersistence) && !currentLabel.equals("")) {
            videoPlayer.setAudioTrackName(currentLabel);
        }

        savedContext = null;
        savedStatus = null;
    }

    /**
     * If a video was ever opened, sends final playback-info and close events and stops both
     * timers. On an exit from Diva, it also stops the analytics session, deinitialises each
     * lifecycle watcher and disposes the shared injector.
     */
    private void onDestroyed() {
        if (videoOpenCalledThatControlClose) {

            int totalTimeView = Integer.parseInt(collectorEventsVideo.getEventVideoArguments().get("video_total_time_view"));

            int lastTimeView = totalTimeView - (int)((long) analyticsVideoTimer.getLastTimeMillis());

            analyticsVideoTimer.setLastTimeMillis(totalTimeView);

            collectorEventsVideo.updateEventVideoArguments("video_last_time_view", Long.toString(lastTimeView));
            tracker.track(new AnalyticsPayload(new AnalyticsCoreEvents.AnalyticsVideoPlaybackInfo(collectorEventsVideo.getEventVideoArguments(), false)));

            collectorEventsVideo.getEventVideoArguments().remove("video_last_time_view");

            tracker.track(new AnalyticsPayload(new AnalyticsCoreEvents.AnalyticsVideoClose(collectorEventsVideo.getEventVideoArguments(), false)));

            analyticsVideoTimer.stop();

            if (videoTimer != null) {
                videoTimer.dispose();
                videoTimer = null;
            }
        }

        if (exitFromDivaContext) {
            tracker.stopSession();
            for (IMediaPlayerLifecycleWatcher w : mediaPlayerWatchers) {
                w.deInitClient();
            }
            SingletonDiva.disposeSingleInjector();
        }
    }

}
