/*
 * Presents a player's position and state as bindable properties for a timeline control. Two
 * subscriptions made in the constructor feed it, both observed on the UI thread scheduler. One
 * carries VideoData and refreshes the DVR type and the easter egg strings. The other carries
 * filtered player property names, and each one triggers onPlayerSomethingChanged, which recomputes
 * button states, live and replay flags, the slider value and the start, current and end durations.
 * User actions flow the other way into the player control, and doStartSeek and doEndSeek bracket a
 * drag so player updates don't overwrite the dragged value. dispose releases the subscriptions and
 * nulls the player control and resolver, so action methods must not run after it.
 */
package com.renrovo.timeline.viewmodels;

import com.renrovo.analytics.AnalyticsPayload;
import com.renrovo.analytics.IAnalyticsEventTracker;
import com.renrovo.analytics.core.AnalyticsCoreEvents;
import com.renrovo.commons.interactive.UiThreadScheduler;
import com.renrovo.commons.interactive.VideoData;
import com.renrovo.commons.interactive.ViewModel;
import com.renrovo.commons.reactive.IDisposable;
import com.renrovo.commons.reactive.IObservable;
import com.renrovo.commons.reactive.IObserver;
import com.renrovo.commons.reactive.ISubject;
import com.renrovo.commons.reactive.Observable;
import com.renrovo.commons.reactive.Observables;
import com.renrovo.commons.reactive.Observer;
import com.renrovo.commons.reactive.Predicate;
import com.renrovo.commons.reactive.ReplaySubject;
import com.renrovo.commons.reactive.SingleThreadScheduler;
import com.renrovo.core.ActionItem;
import com.renrovo.core.interfaces.IActionItemStore;
import com.renrovo.core.interfaces.IDataApprover;
import com.renrovo.core.interfaces.IOverlayManager;
import com.renrovo.core.interfaces.IScreenManager;
import com.renrovo.core.interfaces.IVisualCueService;
import com.renrovo.playback.DivaPlayerContext;
import com.renrovo.playback.PlayerStatus;
import com.renrovo.playback.bootstrap.DefaultTimeValueResolver;
import com.renrovo.playback.interfaces.IDivaPlayerControl;
import com.renrovo.playback.interfaces.IDivaPlayerTimeValueResolver;
import com.renrovo.vocabulary.interfaces.IVocabulary;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Duration;
import org.joda.time.Instant;
import org.joda.time.Period;

/**
 * Every setter here reports changes through raisePropertyChanged using a name string that matches
 * its getter, and most setters raise only when the stored value actually differs.
 */
public class TimelineViewModel extends ViewModel {

    /**
     * Divisor for the extra room shown to the right of a live timeline: the span from start to
     * expected end is divided by 20. For example, a 60-minute span gives 3 minutes, so the slider
     * ends 3 minutes past the expected end.
     */
    public final static int DYNAMIC_RIGHT_DIVIDER_OFFSET = 20;

    private static final float KMINZOOMPERCENT = 100f;
    private static final float KMAXZOOMPERCENT = 500f;
    private static final float KZOOMINOUTDELTAPERCENT = 50f;
    /**
     * KMIN and KMAX are the slider range installed by the constructor, so the value starts at 0 on
     * a scale of 0 to 100.
     */
    private static final float KMIN = 0f;
    private static final float KMAX = 100f;

    private boolean disposed;
    private IAnalyticsEventTracker tracker;
    // 1 = full, 2 = limited, 3 = none
    private int dvrType = 2;
    private float minimumValue;
    private float maximumValue;
    /**
     * Slider position within minimumValue..maximumValue; while a seek drag is in progress it holds
     * the user's value instead of the player's.
     */
    private float value;
    private boolean isBuffering;
    private boolean isAbleToPlay;
    private boolean isAbleToPause;
    /**
     * True between doStartSeek and doEndSeek; while set, onPlayerSomethingChanged leaves value
     * alone and derives the current time from it.
     */
    private boolean isSeekStarted;
    private boolean isChapters;
    private boolean isFinished;
    private boolean isVod;
    private boolean isLive;
    /**
     * Starting at true means the first update that is neither lagging nor loading passes the
     * change check in setNotReady and calls hideCue.
     */
    private boolean isNotReady = true; // the visual cue shows from the start until the player is ready
    private boolean isDvrTypeNone;
    private boolean isReplayMode;
    private boolean isLiveNow;
    private IOverlayManager overlayManager;
    private IActionItemStore actionStore;
    private ActionItem settingPanelAction;
    private IScreenManager screen;
    /**
     * These durations are measured from the year-1 UTC origin in full-DVR live mode, and from the
     * start position otherwise; see onPlayerSomethingChanged.
     */
    private Duration startInstant;
    private Duration currentInstant;
    private Duration endInstant;
    private Duration videoEndInstant;
    private IDivaPlayerTimeValueResolver<Instant> timeValueResolver;
    private IDivaPlayerControl<Instant> divaPlayerControl;
    /**
     * Pixel width of the filled part of the bar: (value - minimumValue) * containerWidth /
     * maximumValue. With value 25, min 0, max 100 and width 400 it is 100.
     */
    private int fillWidth;
    private int containerWidth;
    private IVisualCueService visualCueService;
    /**
     * Amount subtracted from the current position by doSeekBack, given to the constructor in
     * milliseconds.
     */
    private int seekBackMilliseconds;
    private String goLiveCaption;
    private String liveCaption;
    private boolean settingsPanelSelected; // track if settings panel is
                                           // currently open
    private boolean settingsEnabled = true;
    private IDisposable videoDataSubscription;
    private IDisposable playerSubscription;
    private IDisposable actionSubscription;
    /**
     * Passes a value through only when it is false.
     */
    private Predicate<Boolean> untilIsFalse = new Predicate<Boolean>() {
        @Override
        public Boolean invoke(final Boolean obj) {
            return !obj;
        }
    };
    /**
     * Passes a value through only when it is true.
     */
    private Predicate<Boolean> isTrue = new Predicate<Boolean>() {
        @Override
        public Boolean invoke(final Boolean obj) {
            return obj;
        }
    };
    /**
     * Milliseconds behind the video end within which live playback counts as live now rather than
     * replay.
     */
    private final static int LIVE_TOLERANCE = 20000;

    /**
     * Receives each distinct width set through setContainerWidth, before the ContainerWidth
     * property is raised.
     */
    private ISubject<Integer> subjectWidthTimeline = new ReplaySubject<Integer>();

    public IObservable<Integer> getWidthTimelineSubject() {
        return subjectWidthTimeline;
    }

    // region data change

    private void onDataChanged(final VideoData vd) {
        // Updates arriving after dispose are dropped. dvrType is stored here and read by the
        // full-DVR branch of onPlayerSomethingChanged, so a DVR type change takes effect on the
        // next player update.
        if (!disposed) {
            dvrType = vd.dvrType;
            setDvrTypeNone(dvrType == 3);
            setEasterEggTimeCodeIn(vd.timeCodeIn.toDate());
            setEasterEggTrimIn(vd.trimIn);
            setEasterEggtrimOut(vd.trimOut, vd.assetState);
            setEasterEggDvrType(vd.dvrType);
            setEasterEggAssetState(vd.assetState);
        }
    }

    public boolean isDvrTypeNone() {
        return isDvrTypeNone;
    }

    /**
     * Unlike the state setters below, this one raises its property on every call, even when the
     * value is unchanged.
     */
    public void setDvrTypeNone(final boolean isDvrTypeNone) {
        this.isDvrTypeNone = isDvrTypeNone;
        raisePropertyChanged("DvrTypeNone");
    }

    public boolean isDvrTypeNoneWithoutMatch() {
        return isDvrTypeNone;
    }

    /**
     * Writes the same field as setDvrTypeNone but raises a different property name, so only
     * bindings on DvrTypeNoneWithoutMatch are notified.
     */
    public void setDvrTypeNoneWithoutMatch(final boolean isDvrTypeNone) {
        this.isDvrTypeNone = isDvrTypeNone;
        raisePropertyChanged("DvrTypeNoneWithoutMatch");
    }

    // endregion

    // region play/pause user actions

    public void doPlay() {
        // Forwards directly to the player without checking canPlay; the enabled flags only steer
        // the UI.
        divaPlayerControl.play();
    }

    public boolean canPlay() {
        return isAbleToPlay;
    }

    public void doPause() {
        divaPlayerControl.pause();
    }

    public boolean canPause() {
        return isAbleToPause;
    }

    // endregion

    // region seeking user actions

    public void doStartSeek() {
        // Freezes value against player updates until doEndSeek runs.
        isSeekStarted = true;
    }

    public boolean canStartSeek() {
        return true;
    }

    public void doEndSeek() {
        // Cleared first so the next player update resumes driving value from the real position.
        isSeekStarted = false;

        // check whether playback is at the live portion
        final DivaPlayerContext<Instant> context = divaPlayerControl.getPlayerContext();
        // At the live portion the stream is live and its playable end has not passed the context
        // end position; this uses the same test as onPlayerSomethingChanged, so the value maps
        // back to the same time it was drawn at.
        final boolean isAtALivePortion = divaPlayerControl.isLive()
                && (context.getVideoEndPosition().getMillis() <= context.getEndPosition().getMillis());

        // Same right-hand padding as the display: start 10:00 and expected end 11:00 give 60 min /
        // 20 = 3 min, so durationEnd is 11:03 at the live portion and the plain end position
        // otherwise.
        final long dynamicOffset = (context.getExpectedEnd().getMillis() - context.getStartPosition().getMillis()) / DYNAMIC_RIGHT_DIVIDER_OFFSET;
        final Instant durationEnd = isAtALivePortion ? context.getExpectedEnd().plus(dynamicOffset) : context.getEndPosition();

        // The slider value is turned back into an instant using the same start, end and value
        // range that produced it, then passed to the player.
        divaPlayerControl.seek(timeValueResolver.getTimeFromValue(value, context.getStartPosition(), durationEnd, minimumValue, maximumValue));
    }

    public boolean canEndSeek() {
        return true;
    }

    public boolean canSeekEnd() {
        return true;
    }

    public void doSeekEnd() {
        // Jumps to the playable video end rather than the DVR window end.
        final DivaPlayerContext<Instant> context = divaPlayerControl.getPlayerContext();

        @SuppressWarnings("unused")
        final PlayerStatus status = divaPlayerControl.getPlayerStatus();

        divaPlayerControl.seek(context.getVideoEndPosition()); // using playable
                                                               // video, not the
                                                               // dvr
        if (divaPlayerControl.isLive() && (divaPlayerControl.getPlayerStatus() == PlayerStatus.Paused)) // live and paused: resume playback
        {
            // Only a live stream that was paused is resumed after the jump; for VOD the playback
            // status is left as the player has it.
            doPlay();
        }
        // test note:
        // paused and live: click on go live play
        // paused and vod: click on go to end -> should be paused
        // offair and vod: go to end
        // offair and live: go to end
        // playing and vod: go to end -> should be paused
        // playing and live: go to end -> should be playing
    }

    public boolean canSeekBack() {
        return true;
    }

    public void doSeekBack() {
        final DivaPlayerContext<Instant> context = divaPlayerControl.getPlayerContext();
        // The target is not clamped here, so seeking back near the start can ask for a time before
        // the start position.
        divaPlayerControl.seek(context.getCurrentPosition().minus(seekBackMilliseconds));
    }

    // endregion

    // region open settings user action

    public boolean canOpenSettings() {
        return true;
    }

    public void doOpenSettings() {
        // With no settings action registered, the button does nothing.
        if (settingPanelAction == null) {
            return;
        }
        // Toggles the panel: a running action is cancelled and a stopped one is run, with the
        // selection flag set right after. If the action stops by itself, the action subscription
        // in the constructor clears the flag.
        if (settingPanelAction.isRunning()) {
            settingPanelAction.cancel();
            setSelectedItem(false);
        } else {
            settingPanelAction.run();
            setSelectedItem(true);
        }
    }

    public void setSelectedItem(boolean selected) {
        this.settingsPanelSelected = selected;
        raisePropertyChanged("SelectedItem");
    }

    public boolean getSelectedItem() {
        return this.settingsPanelSelected;
    }

    // endregion

    // region player states

    private void setReplayMode(final boolean value) {
        // The setters in this region raise their property only on a real change, so repeated
        // player updates with the same state don't flood the bindings.
        if (isReplayMode != value) {
            isReplayMode = value;
            raisePropertyChanged("ReplayMode");
        }
    }

    public Boolean isReplayMode() {
        return isReplayMode;
    }

    private void setLiveNow(final boolean value) {
        if (isLiveNow != value) {
            isLiveNow = value;
            raisePropertyChanged("LiveNow");
        }
    }

    public Boolean isChapters() {
        return isChapters;
    }

    private void setChapters(final boolean value) {
        if (isChapters != value) {
            isChapters = value;
            raisePropertyChanged("Chapters");
        }
    }

    public Boolean isLiveNow() {
        return isLiveNow;
    }

    private void setFinished(final boolean value) {
        if (isFinished != value) {
            isFinished = value;
            raisePropertyChanged("Finished");
        }
    }

    public Boolean isFinished() {
        return isFinished;
    }

    private void setLive(final boolean value) {
        if (isLive != value) {
            isLive = value;
            raisePropertyChanged("Live");
        }
    }

    public Boolean isVod() {
        return isVod;
    }

    private void setVod(final boolean value) {
        if (isVod != value) {
            isVod = value;
            raisePropertyChanged("Vod");
        }
    }

    public Boolean isLive() {
        return isLive;
    }

    private void setNotReady(final boolean value) {
        if (isNotReady != value) {
            // The visual cue follows the flag: false hides the cue and true shows it, before the
            // field is updated and the property raised.
            if (value == false) {
                visualCueService.hideCue();
            } else {
                visualCueService.showCue();
            }
            isNotReady = value;
            raisePropertyChanged("NotReady");
        }
    }

    public Boolean isNotReady() {
        return isNotReady;
    }

    private void setBuffering(final boolean value) {
        if (isBuffering != value) {
            isBuffering = value;
            raisePropertyChanged("Buffering");
        }
    }

    public Boolean isBuffering() {
        return isBuffering;
    }

    private void setPlayButtonEnabled(final boolean enabled) {
        if (isAbleToPlay != enabled) {
            isAbleToPlay = enabled;
            raisePropertyChanged("PlayButtonEnabled");
        }
    }

    public Boolean isPlayButtonEnabled() {
        return isAbleToPlay;
    }

    /**
     * Public, unlike setPlayButtonEnabled, so the pause button state can also be set from outside.
     */
    public void setPauseButtonEnabled(final boolean enabled) {
        if (isAbleToPause != enabled) {
            isAbleToPause = enabled;
            raisePropertyChanged("PauseButtonEnabled");
        }
    }

    public Boolean isPauseButtonEnabled() {
        return isAbleToPause;
    }

    // endregion

    // region seeker

    public float getMinimumValue() {
        return minimumValue;
    }

    public void setMinimumValue(final float minimumValue) {
        // Value is raised too, because its position relative to the range changes with the
        // minimum.
        if (minimumValue != this.minimumValue) {
            this.minimumValue = minimumValue;
            raisePropertyChanged("MinimumValue");
            raisePropertyChanged("Value");
        }
    }

    public Float getMaximumValue() {
        return maximumValue;
    }

    public void setMaximumValue(final Float maximumValue) {
        // The boxed argument is unboxed for the comparison, so a null maximum throws
        // NullPointerException.
        if (maximumValue != this.maximumValue) {
            this.maximumValue = maximumValue;
            raisePropertyChanged("MaximumValue");
            raisePropertyChanged("Value");
        }
    }

    public void setValues(final Float[] values) {
        // Only the middle element is read, since getValues returns the same value three times.
        // There is no change check, so both properties are always raised.
        value = values[1];
        raisePropertyChanged("Value");
        raisePropertyChanged("Values");
        // Divides by maximumValue rather than by the range width, which matches only while the
        // minimum is 0.
        setFillWidth((int) (((value - minimumValue) * containerWidth / maximumValue)));
    }

    public Float[] getValues() {
        return new Float[] { value, value, value };
    }

    public void setValue(final Float value) {
        // Unboxed comparison, so a null argument throws NullPointerException; an equal value skips
        // the notifications and the fill width update.
        if (value != this.value) {
            this.value = value;
            raisePropertyChanged("Value");
            raisePropertyChanged("Values");
            setFillWidth((int) (((this.value - minimumValue) * containerWidth / maximumValue)));
        }
    }

    public Float getValue() {
        return value;
    }

    private void setStartInstant(final Duration startInstant) {
        // The equals check requires startInstant to be non-null, which is why the constructor
        // seeds it with Duration.ZERO. ElapsedDuration is raised because it is derived from the
        // start.
        if (!this.startInstant.equals(startInstant)) {
            this.startInstant = startInstant;
            raisePropertyChanged("StartInstant");
            raisePropertyChanged("ElapsedDuration");
        }
    }

    public Duration getStartInstant() {
        return startInstant;
    }

    private void setCurrentInstant(final Duration currentInstant) {
        // The current instant feeds all three derived durations, so each of them is raised
        // alongside it.
        if (!this.currentInstant.equals(currentInstant)) {
            this.currentInstant = currentInstant;
            raisePropertyChanged("CurrentInstant");
            raisePropertyChanged("RemainingDuration");
            raisePropertyChanged("RemainingVideoDuration");
            raisePropertyChanged("ElapsedDuration");
        }
    }

    public Duration getCurrentInstant() {
        return currentInstant;
    }

    private void setEndInstant(final Duration endInstant) {
        // VisualisationEnd and RemainingDuration both read endInstant, so they are raised with it.
        if (!this.endInstant.equals(endInstant)) {
            this.endInstant = endInstant;
            raisePropertyChanged("EndInstant");
            raisePropertyChanged("VisualisationEnd");
            raisePropertyChanged("RemainingDuration");
        }
    }

    private void setVideoEndInstant(final Duration videoEndInstant) {
        // RemainingVideoDuration and VisualisationEnd depend on the video end and are refreshed
        // with it.
        if (!this.videoEndInstant.equals(videoEndInstant)) {
            this.videoEndInstant = videoEndInstant;
            raisePropertyChanged("VideoEndInstant");
            raisePropertyChanged("VisualisationEnd");
            raisePropertyChanged("RemainingVideoDuration");
        }
    }

    public Duration getEndInstant() {
        return endInstant;
    }

    public Duration getVideoEndInstant() {
        return videoEndInstant;
    }

    public Duration getVisualisationEnd() {
        return videoEndInstant != endInstant ? endInstant : videoEndInstant;
    }

    public Duration getRemainingDuration() {
        // Clamped at zero: with end 60 s and current 45 s the result is 15 s, while current 70 s
        // gives Duration.ZERO instead of a negative value.
        return endInstant.compareTo(currentInstant) < 0 ? Duration.ZERO : new Duration((endInstant.getMillis() - currentInstant.getMillis()));
    }

    public Duration getRemainingVideoDuration() {
        // Same clamping as getRemainingDuration, but measured to the playable video end.
        return videoEndInstant.compareTo(currentInstant) < 0 ? Duration.ZERO : new Duration((videoEndInstant.getMillis() - currentInstant.getMillis()));
    }

    public Duration getElapsedDuration() {
        // Zero when the current position is before the start; otherwise current minus start.
        return currentInstant.compareTo(startInstant) < 0 ? Duration.ZERO : new Duration((currentInstant.getMillis() - startInstant.getMillis()));
    }

    public void setContainerWidth(final Integer value) {
        // The new width is pushed to the width subject, then raised as a property, and then the
        // fill width is recomputed from the current value.
        if (containerWidth != value) {
            containerWidth = value;
            subjectWidthTimeline.onNext(value);
            raisePropertyChanged("ContainerWidth");
            setFillWidth((int) (((this.value - minimumValue) * containerWidth / maximumValue)));
        }
    }

    public Integer getContainerWidth() {
        return containerWidth;
    }

    private void setFillWidth(final Integer value) {
        // Raises FillWidth only on a real change; all three callers pass the same formula,
        // truncated to int.
        if (fillWidth != value) {
            fillWidth = value;
            raisePropertyChanged("FillWidth");
        }
    }

    public Integer getFillWidth() {
        return fillWidth;
    }

    public String getGoLiveCaption() {
        return goLiveCaption;
    }

    private void setGoLiveCaption(final String goLiveCaption) {
        // Calls equals on the current caption, so the field must be non-null before the first
        // call; the constructor sets it to "" for that reason.
        if (!this.goLiveCaption.equals(goLiveCaption)) {
            this.goLiveCaption = goLiveCaption;
            raisePropertyChanged("GoLiveCaption");
        }
    }

    public String getLiveNowCaption() {
        return liveCaption;
    }

    private void setLiveNowCaption(final String liveCaption) {
        // Same rule as setGoLiveCaption: the field must already be non-null when this runs.
        if (!this.liveCaption.equals(liveCaption)) {
            this.liveCaption = liveCaption;
            raisePropertyChanged("LiveNowCaption");
        }
    }

    // endregion

    public TimelineViewModel(
            final IOverlayManager overlayManager,
            final IScreenManager screen,
            final IDivaPlayerControl<Instant> divaPlayerControl,
            final IActionItemStore actionStore,
            final IAnalyticsEventTracker tracker,
            final IVisualCueService visualCueService,
            final IObservable<VideoData> videoData,
            final IDataApprover dataApprover,
            final IVocabulary vocabulary,
            final int seekBackMilliseconds,
            final boolean chaptersEnabled,
            final String actionNameSettingsPanel) {

        this.tracker = tracker;
        // The slider starts at 0 on a 0 to 100 scale; the player updates later rescale it through
        // the resolver.
        minimumValue = KMIN;
        maximumValue = KMAX;

        value = KMIN;
        this.overlayManager = overlayManager;
        this.actionStore = actionStore;

        // The rest of the class treats a null action as having no settings panel: the button does
        // nothing and no action subscription is made.
        settingPanelAction = this.actionStore.get(actionNameSettingsPanel);

        this.screen = screen;
        // All four durations start at zero so that the equals checks in their setters never meet
        // null.
        startInstant = Duration.ZERO;
        currentInstant = Duration.ZERO;
        endInstant = Duration.ZERO;
        videoEndInstant = Duration.ZERO;

        // The resolver is created here rather than passed in, and both the display and doEndSeek
        // use it to convert between value and time.
        timeValueResolver = new DefaultTimeValueResolver();
        this.divaPlayerControl = divaPlayerControl;
        fillWidth = 0;
        containerWidth = 0;
        this.visualCueService = visualCueService;
        this.seekBackMilliseconds = seekBackMilliseconds;

        // Empty captions must be in place before the two setters below, which call equals on the
        // stored caption.
        goLiveCaption = "";
        liveCaption = "";

        // Runs through the setter, so bindings see Chapters raised when it becomes true.
        setChapters(chaptersEnabled);

        // Vocabulary words are uppercased before being stored as captions.
        setLiveNowCaption(vocabulary.getWord("diva_live").toUpperCase());
        setGoLiveCaption(vocabulary.getWord("diva_go_live").toUpperCase());

        // subscriptions are kept so they can be released in dispose()
        {
            if (!disposed) {
                // VideoData updates are moved to the UI thread and routed to onDataChanged.
                videoDataSubscription = Observables.from(videoData)
                        .observeOn(UiThreadScheduler.instance)
                        .subscribe(new Observer<VideoData>() {
                            @Override
                            public void onNext(final VideoData obj) {
                                onDataChanged(obj);
                            }});
                // The player control emits property names; only four names pass the
                // case-insensitive filter, and each one triggers a full recompute on the UI
                // thread.
                playerSubscription = Observables.from(divaPlayerControl)
                        .observeOn(UiThreadScheduler.instance)
                        .where(new Predicate<String>() {
                            @Override
                            public Boolean invoke(final String prop) {
                                return prop.equalsIgnoreCase("playerstatus")
                                        || prop.equalsIgnoreCase("playercontext")
                                        || prop.equalsIgnoreCase("buffering")
                                        || prop.equalsIgnoreCase("live");
                            }
                        })
                        .subscribe(new Observer<String>() {
                            @Override
                            public void onNext(final String obj) {
                                onPlayerSomethingChanged(obj);
                            }
                        });
            }
        }

        if (settingPanelAction != null) {
            // settings panel handler
            actionSubscription = Observables.from(settingPanelAction)
                    .subscribe(new Observer<String>() {
                        @Override
                        public void onNext(final String obj) {
                            if (settingPanelAction != null) {
                                // Only a Running notification counts; the action's isRunning state
                                // then decides whether a close event or an open event is tracked.
                                if (obj.equals("Running")) {
                                    if (!settingPanelAction.isRunning()) {
                                        // When the action has stopped, the close is tracked and
                                        // the button is deselected; an open only tracks, since
                                        // doOpenSettings already set the selection.
                                        tracker.track(new AnalyticsPayload(new AnalyticsCoreEvents.AnalyticsSettingsPanelClose(false)));
                                        setSelectedItem(false);
                                    } else {
                                        tracker.track(new AnalyticsPayload(new AnalyticsCoreEvents.AnalyticsSettingsPanelOpen(false)));
                                    }
                                }
                            }
                        }
                    });

        }

    }

    @Override
    public void dispose() {
        // Guarded by the flag, so a second dispose does nothing. Each subscription is released and
        // nulled, and nulling the player control means the action and seek methods must not be
        // called afterwards.
        if (!disposed) {
            disposed = true;
            if (playerSubscription != null) {
                playerSubscription.dispose();
                playerSubscription = null;
            }
            if (videoDataSubscription != null) {
                videoDataSubscription.dispose();
                videoDataSubscription = null;
            }
            if (actionSubscription != null) {
                actionSubscription.dispose();
                actionSubscription = null;
            }
            divaPlayerControl = null;
            timeValueResolver = null;
        }
    }

    // region calculations for start, current, end, value instants

    private void onPlayerSomethingChanged(final String property) {
        final PlayerStatus sts = divaPlayerControl.getPlayerStatus();

        // Play is offered when paused, prepared or in error; pause only while playing.
        final boolean ncanplay = (sts == PlayerStatus.Paused) || (sts == PlayerStatus.Prepared) || (sts == PlayerStatus.Error);
        final boolean ncanpause = (sts == PlayerStatus.Playing);

        final DivaPlayerContext<Instant> context = divaPlayerControl.getPlayerContext();

        // The player counts as moving when it is not buffering.
        final boolean isTimeGoingOn = !divaPlayerControl.isBuffering();

        final boolean isProbablySeeking = isTimeGoingOn && (sts == PlayerStatus.Playing);

        // Lagging (playing or paused while buffering) or loading (preparing or prepared) shows the
        // not-ready cue.
        final boolean isProbablyLagging = ((sts == PlayerStatus.Playing) || (sts == PlayerStatus.Paused)) && (!isTimeGoingOn);
        final boolean isLoading = (sts == PlayerStatus.Preparing || sts == PlayerStatus.Prepared);

        final boolean isEnded = sts == PlayerStatus.PlaybackCompleted;

        // Year-1 UTC origin: a Duration from z to an instant gives an absolute clock position,
        // used by the full-DVR branch and by the easter egg absolute position.
        final Instant z = new DateTime(0, 1, 1, 0, 0, 0, 0, DateTimeZone.UTC).toInstant();
        // Left non-final because it may be replaced by the value-derived time below.
        Instant c = context.getCurrentPosition().toDateTime(DateTimeZone.UTC).toInstant();
        final Instant s = context.getStartPosition().toDateTime(DateTimeZone.UTC).toInstant();
        final Instant e = context.getEndPosition().toDateTime(DateTimeZone.UTC).toInstant();
        final Instant vs = context.getVideoStartPosition().toDateTime(DateTimeZone.UTC).toInstant();
        final Instant ve = context.getVideoEndPosition().toDateTime(DateTimeZone.UTC).toInstant();

        // Same live-portion test as doEndSeek; the two must stay in step, or a drag would land
        // away from where it was drawn.
        final boolean isAtALivePortion = divaPlayerControl.isLive()
                && (context.getVideoEndPosition().getMillis() <= context.getEndPosition().getMillis());

        final long dynamicOffset = (context.getExpectedEnd().getMillis() - context.getStartPosition().getMillis()) / DYNAMIC_RIGHT_DIVIDER_OFFSET;
        // ee is the right edge of the slider: the expected end plus one twentieth of the span at
        // the live portion, or else the plain end position.
        final Instant ee = isAtALivePortion ? context.getExpectedEnd().toDateTime(DateTimeZone.UTC).toInstant().plus(dynamicOffset) : context.getEndPosition().toDateTime(DateTimeZone.UTC).toInstant();

        setFinished(isEnded);
        setPlayButtonEnabled(ncanplay);
        setPauseButtonEnabled(ncanpause);
        setBuffering(divaPlayerControl.isBuffering());
        setLive(divaPlayerControl.isLive());
        setVod(!divaPlayerControl.isLive());
        // Distance from the current position to the playable end, clamped at zero when the
        // position runs past it.
        long remainingToEnd = ve.getMillis() - c.getMillis();
        if (remainingToEnd < 0) {
            remainingToEnd = 0;
        }
        // Uses the isLive field set just above, so this must come after setLive. Live and playing
        // 30 s behind the end gives 30000 >= 20000, so replay mode is on; live but paused or
        // stopped is always replay.
        setReplayMode((isLive) && ((remainingToEnd >= LIVE_TOLERANCE && (sts == PlayerStatus.Playing)) || (sts != PlayerStatus.Playing)));
        // Live now requires live, playing and less than 20 s behind the end, so playing 5 s behind
        // gives live now and not replay.
        setLiveNow(isLive && (remainingToEnd < LIVE_TOLERANCE) && sts == PlayerStatus.Playing);

        if (!isSeekStarted) {
            // Skipped during a drag so the thumb stays where the user holds it.
            setValue(timeValueResolver.getValueFromTime(c, s, ee, minimumValue, maximumValue));
        }

        if (isSeekStarted || isProbablySeeking) {
            // During a drag the displayed current time follows the thumb; during normal playback c
            // is the position converted to a value and back.
            c = timeValueResolver.getTimeFromValue(value, s, ee, minimumValue, maximumValue);
        }

        setNotReady(isProbablyLagging || isLoading);

        // full dvr
        if (isLive && (dvrType == 1)) {
            setStartInstant(new Duration(z, s));
            // A position before the window start is shown as the start, and its relative position
            // is zero.
            if (c.isBefore(s)) {
                setCurrentInstant(new Duration(z, s));
                // easter egg set
                setEasterEggAbsolutePosition(new Duration(z, s));
                setEasterEggRelativePosition(new Duration(vs, vs));
                setEasterEggActualStart(s.toDate());
            } else {
                setCurrentInstant(new Duration(z, c));
                // easter egg set
                setEasterEggAbsolutePosition(new Duration(z, c));
                // The relative position is measured from the video start vs, not from the window
                // start s.
                setEasterEggRelativePosition(new Duration(vs, c));
                setEasterEggActualStart(s.toDate());
            }

            setEndInstant(new Duration(z, ee));
            setVideoEndInstant(new Duration(z, ve));
        } else {

            // With start 10:00, current 10:15 and right edge 11:03, this yields start 0, current
            // 15 min and end 63 min.
            setStartInstant(new Duration(s, s));
            if (c.isBefore(s)) {
                setCurrentInstant(new Duration(s, s));
                // easter egg set
                setEasterEggAbsolutePosition(new Duration(z, s));
                setEasterEggRelativePosition(new Duration(vs, vs));
                setEasterEggActualStart(s.toDate());
            } else {
                // The easter egg values below are computed the same way as in the full-DVR branch;
                // only the timeline durations differ.
                setCurrentInstant(new Duration(s, c));
                // easter egg set
                setEasterEggAbsolutePosition(new Duration(z, c));
                setEasterEggRelativePosition(new Duration(vs, c));
                setEasterEggActualStart(s.toDate());
            }
            // Both ends are relative to s, matching the start and current durations above.
            setEndInstant(new Duration(s, ee));
            setVideoEndInstant(new Duration(s, ve));
        }

    }

    // endregion

    // region easter egg

    public static final int VIDEO_EASTER_EGG_CLICKS = 5;

    /**
     * One-second ticker on its own thread; it is only subscribed once the panel opens, and each
     * tick is observed on the UI thread.
     */
    Observable<Long> easterEggTimeObservable = Observables.every(1, TimeUnit.SECONDS, new SingleThreadScheduler());
    IDisposable easterEggTimeSubscription = null;
    private int videoEasterEggClicks = 0;
    private boolean videoEasterEggShown = false;
    private String easterEggTimeCodeInDate = "";
    private String easterEggTimeCodeInTime = "";
    private String easterEggActualStartDate = "";
    private String easterEggActualStartTime = "";
    private String easterEggTrimIn = "";
    private String easterEggTrimOut = "";
    private String easterEggDvrType = "";
    private String easterAssetState = "";
    private String easterEggUTCDate = "";
    private String easterEggUTCTime = "";
    private String easterEggDate = "";
    private String easterEggTime = "";
    private String easterEggClockOffset = "";
    private Duration easterEggRelativePosition = new Duration(0);
    private Duration easterEggAbsolutePosition = new Duration(0);

    public void doMaybeShowVideoEasterEgg() {
        // shown after VIDEO_EASTER_EGG_CLICKS clicks
        if (videoEasterEggShown == false && ++videoEasterEggClicks >= VIDEO_EASTER_EGG_CLICKS) {
            setVideoEasterEggShown(true);
            easterEggTimeSubscription = easterEggTimeObservable
                    .observeOn(UiThreadScheduler.instance)
                    .subscribe(new EasterEggTimeObserver());
        }
    }

    private void setVideoEasterEggShown(boolean videoEasterEggShown) {
        if (this.videoEasterEggShown != videoEasterEggShown) {
            this.videoEasterEggShown = videoEasterEggShown;
            raisePropertyChanged("VideoEasterEggShown");
        }
    }

    public boolean getVideoEasterEggShown() {
        return videoEasterEggShown;
    }

    public void doCloseVideoEasterEgg() {
        // Resetting the count means another five taps are needed to reopen the panel; the ticker
        // subscription is released so the clock stops refreshing.
        videoEasterEggClicks = 0;
        setVideoEasterEggShown(false);
        if (easterEggTimeSubscription != null) {
            easterEggTimeSubscription.dispose();
            easterEggTimeSubscription = null;
        }
    }

    public void doPlusOneHour() {
        final DivaPlayerContext<Instant> context = divaPlayerControl.getPlayerContext();
        // These jump controls add or subtract fixed milliseconds from the current position;
        // 3600000 is one hour, and nothing clamps the result to the window.
        divaPlayerControl.seek(context.getCurrentPosition().plus(3600000));
    }

    public void doPlusTenMins() {
        final DivaPlayerContext<Instant> context = divaPlayerControl.getPlayerContext();
        divaPlayerControl.seek(context.getCurrentPosition().plus(600000));
    }

    public void doPlusOneMin() {
        final DivaPlayerContext<Instant> context = divaPlayerControl.getPlayerContext();
        divaPlayerControl.seek(context.getCurrentPosition().plus(60000));
    }

    public void doPlusTenSecs() {
        final DivaPlayerContext<Instant> context = divaPlayerControl.getPlayerContext();
        divaPlayerControl.seek(context.getCurrentPosition().plus(10000));
    }

    public void doPlusOneSec() {
        final DivaPlayerContext<Instant> context = divaPlayerControl.getPlayerContext();
        divaPlayerControl.seek(context.getCurrentPosition().plus(1000));
    }

    public void doMinusOneHour() {
        final DivaPlayerContext<Instant> context = divaPlayerControl.getPlayerContext();
        divaPlayerControl.seek(context.getCurrentPosition().minus(3600000));
    }

    public void doMinusTenMins() {
        final DivaPlayerContext<Instant> context = divaPlayerControl.getPlayerContext();
        divaPlayerControl.seek(context.getCurrentPosition().minus(600000));
    }

    public void doMinusOneMin() {
        final DivaPlayerContext<Instant> context = divaPlayerControl.getPlayerContext();
        divaPlayerControl.seek(context.getCurrentPosition().minus(60000));
    }

    public void doMinusTenSecs() {
        final DivaPlayerContext<Instant> context = divaPlayerControl.getPlayerContext();
        divaPlayerControl.seek(context.getCurrentPosition().minus(10000));
    }

    public void doMinusOneSec() {
        final DivaPlayerContext<Instant> context = divaPlayerControl.getPlayerContext();
        divaPlayerControl.seek(context.getCurrentPosition().minus(1000));
    }

    private void setEasterEggTimeCodeIn(final Date timeCodeIn) {
        // SimpleDateFormat is not thread-safe, so fresh formatters are built on each call; both
        // fields are rendered in UTC.
        final SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MMM-dd");
        final SimpleDateFormat timeFormatter = new SimpleDateFormat("HH:mm:ss");
        dateFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        timeFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        easterEggTimeCodeInDate = dateFormatter.format(timeCodeIn);
        easterEggTimeCodeInTime = timeFormatter.format(timeCodeIn);
        raisePropertyChanged("EasterEggTimeCodeInDate");
        raisePropertyChanged("EasterEggTimeCodeInTime");
    }

    private void setEasterEggActualStart(Date actualStart) {
        // Stores the window start shown in the easter egg panel as UTC date and time strings;
        // called on every player update.
        final SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MMM-dd");
        final SimpleDateFormat timeFormatter = new SimpleDateFormat("HH:mm:ss");
        dateFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        timeFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        easterEggActualStartDate = dateFormatter.format(actualStart);
        easterEggActualStartTime = timeFormatter.format(actualStart);
        raisePropertyChanged("EasterEggActualStartDate");
        raisePropertyChanged("EasterEggActualStartTime");
    }

    private void setEasterEggTrimIn(final Period trimIn) {
        // Only the hours, minutes and seconds fields of the Period are printed, so 1h 2m 3s gives
        // 01:02:03 and any days field is not shown.
        easterEggTrimIn = String.format("%02d:%02d:%02d", trimIn.getHours(), trimIn.getMinutes(), trimIn.getSeconds());
        raisePropertyChanged("EasterEggTrimIn");
    }

    private void setEasterEggtrimOut(final Period trimOut, final int assetState) {
        // A trim-out is shown only for on-demand assets; every other state shows a dash.
        if (assetState == VideoData.ONDEMAND) {
            easterEggTrimOut = String.format("%02d:%02d:%02d", trimOut.getHours(), trimOut.getMinutes(), trimOut.getSeconds());
        } else {
            easterEggTrimOut = "-";
        }
        raisePropertyChanged("EasterEggTrimOut");
    }

    private void setEasterEggDvrType(final int dvrType) {
        // Maps the DVR codes 1, 2 and 3 to labels, and any other code to [UNKNOWN].
        switch (dvrType) {
        case 1:
            easterEggDvrType = "FULL";
            break;
        case 2:
            easterEggDvrType = "LIMITED";
            break;
        case 3:
            easterEggDvrType = "NONE";
            break;
        default:
            easterEggDvrType = "[UNKNOWN]";
            break;
        }
        raisePropertyChanged("EasterEggDvrType");
    }

    private void setEasterEggAssetState(final int assetState) {
        // Maps the three known VideoData asset states to labels; any other state shows [UNKNOWN].
        switch (assetState) {
        case VideoData.SCHEDULED:
            easterAssetState = "SCHEDULED";
            break;
        case VideoData.LIVE:
            easterAssetState = "LIVE";
            break;
        case VideoData.ONDEMAND:
            easterAssetState = "VOD";
            break;
        default:
            easterAssetState = "[UNKNOWN]";
            break;
        }
        raisePropertyChanged("EasterEggAssetState");
    }

    public String getEasterEggTimeCodeInDate() {
        return easterEggTimeCodeInDate;
    }

    public String getEasterEggTimeCodeInTime() {
        return easterEggTimeCodeInTime;
    }

    public String getEasterEggActualStartDate() {
        return easterEggActualStartDate;
    }

    public String getEasterEggActualStartTime() {
        return easterEggActualStartTime;
    }

    public String getEasterEggTrimIn() {
        return easterEggTrimIn;
    }

    public String getEasterEggTrimOut() {
        return easterEggTrimOut;
    }

    public String getEasterEggDvrType() {
        return easterEggDvrType;
    }

    public String getEasterEggAssetState() {
        return easterAssetState;
    }

    private void setEasterEggDates(final Date currentDate) {
        // The UTC formatters get an explicit zone, while the second set keeps the device's default
        // zone, so the two pairs differ by the offset that the Z pattern prints, such as +0100.
        final SimpleDateFormat dateFormatterUTC = new SimpleDateFormat("yyyy-MMM-dd");
        final SimpleDateFormat timeFormatterUTC = new SimpleDateFormat("HH:mm:ss");
        dateFormatterUTC.setTimeZone(TimeZone.getTimeZone("UTC"));
        timeFormatterUTC.setTimeZone(TimeZone.getTimeZone("UTC"));

        final SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MMM-dd");
        final SimpleDateFormat timeFormatter = new SimpleDateFormat("HH:mm:ss");
        final SimpleDateFormat zoneFormatter = new SimpleDateFormat("Z");

        easterEggUTCDate = dateFormatterUTC.format(currentDate);
        easterEggUTCTime = timeFormatterUTC.format(currentDate);
        easterEggDate = dateFormatter.format(currentDate);
        easterEggTime = timeFormatter.format(currentDate);
        easterEggClockOffset = zoneFormatter.format(currentDate);
        raisePropertyChanged("EasterEggUTCDate");
        raisePropertyChanged("EasterEggUTCTime");
        raisePropertyChanged("EasterEggDate");
        raisePropertyChanged("EasterEggTime");
        raisePropertyChanged("EasterEggClockOffset");
    }

    public String getEasterEggUTCDate() {
        return easterEggUTCDate;
    }

    public String getEasterEggUTCTime() {
        return easterEggUTCTime;
    }

    public String getEasterEggDate() {
        return easterEggDate;
    }

    public String getEasterEggTime() {
        return easterEggTime;
    }

    public String getEasterEggClockOffset() {
        return easterEggClockOffset;
    }

    private void setEasterEggAbsolutePosition(Duration pos) {
        // Raised on every call with no change check, since it is only set from
        // onPlayerSomethingChanged.
        easterEggAbsolutePosition = pos;
        raisePropertyChanged("EasterEggAbsolutePosition");
    }

    private void setEasterEggRelativePosition(Duration pos) {
        easterEggRelativePosition = pos;
        raisePropertyChanged("EasterEggRelativePosition");
    }

    public Duration getEasterEggRelativePosition() {
        return easterEggRelativePosition;
    }

    public Duration getEasterEggAbsolutePosition() {
        return easterEggAbsolutePosition;
    }
    // endregion

    class EasterEggTimeObserver implements IObserver<Long> {

        @Override
        public void onNext(Long obj) {
            // The tick count is ignored; each tick reads the wall clock afresh and reformats all
            // five clock strings.
            Date currentDate = new Date();
            setEasterEggDates(currentDate);
        }

        /**
         * Errors and completion from the ticker are ignored.
         */
        @Override
        public void onError(Exception exc) {
        }

        @Override
        public void onCompleted() {
        }

    }

}
