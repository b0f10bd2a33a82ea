/*
 * Drives the chromecast playback controls. Three subscriptions opened in the constructor feed it:
 * position and duration drive the seek bar value and maximum, a false dismiss value resets the
 * controls from the manager's video data, and the player state sets play mode. The click handlers
 * update the flags first, then track analytics where they do, then send the command to the
 * manager. doStartSeek and doEndSeek mark a drag, so incoming positions do not move the bar while
 * the user holds it. dispose releases all three subscriptions.
 */
package com.renrovo.chromecast;

import com.renrovo.analytics.AnalyticsPayload;
import com.renrovo.analytics.IAnalyticsEventTracker;
import com.renrovo.analytics.core.AnalyticsCoreEvents;
import com.renrovo.commons.interactive.ViewModel;
import com.renrovo.commons.reactive.Func;
import com.renrovo.commons.reactive.IDisposable;
import com.renrovo.commons.reactive.Observables;
import com.renrovo.commons.reactive.Observer;
import com.renrovo.commons.reactive.Tuple;

public class ChromecastModeViewModel extends ViewModel {
    private IAnalyticsEventTracker tracker;

    private IChromecastManager chromecastManager;

    /**
     * Backs the PlayMode property; pause sets it true and play or go-live set it false.
     */
    private boolean playVisible;

    private boolean isLiveMode;
    private boolean isGoLive;
    private boolean isLive;
    /**
     * True between doStartSeek and doEndSeek; while it is set, position updates leave value alone.
     */
    private boolean isSeekStarted;

    private int value;
    private int maximumValue;

    private String title;
    private int duration;

    private IDisposable subscriptionChromecastPlayerState;

    private IDisposable subscriptionDismiss;

    private IDisposable subscriptionVideo;

    public ChromecastModeViewModel( IChromecastManager chromecastManager,
                                    IAnalyticsEventTracker tracker) {
        this.chromecastManager = chromecastManager;
        this.tracker = tracker;

        // Starts as an empty string, so the equals call in setTitle has a non-null receiver.
        title = "";
        duration = 0;
        subscriptionVideo =
                Observables.
                    from(chromecastManager.getChromecastPositionSubject())
                        .where(new Func<Integer, Boolean>() {
                            @Override
                            public Boolean invoke(Integer obj) {
                                // Drops a position of zero or less before it is paired with the
                                // duration.
                                return obj > 0;
                            }
                        })
                        .distinctUntilChanged()
                        .combineLatest(chromecastManager.getChromecastDurationSubject())
                        .where(new Func<Tuple.Pair<Integer, Integer>, Boolean>() {
                            @Override
                            public Boolean invoke(Tuple.Pair<Integer, Integer> obj) {
                                // Drops pairs whose duration is not positive. Example: position 30
                                // with duration 0 is ignored, while position 30 with duration 120
                                // sets value 30 and maximum 120.
                                return obj.getSecondValue() > 0;
                            }
                        })
                        .distinctUntilChanged()
                        .subscribe(new Observer<Tuple.Pair<Integer, Integer>>() {
                            @Override
                            public void onNext(Tuple.Pair<Integer, Integer> obj) {
                                // During a drag only the maximum is refreshed, so the thumb stays
                                // where the user holds it.
                                if (!isSeekStarted) {
                                    setValue(obj.getFirstValue());
                                }
                                setMaximumValue(obj.getSecondValue());
                            }
                        });

        subscriptionDismiss = Observables
                                .from(chromecastManager.getChromecastDismissSubject())
                                .subscribe(new Observer<Boolean>() {
                                    @Override
                                    public void onNext(Boolean obj) {
                                        // Only a false value resets the controls; true values are
                                        // ignored.
                                        if(!obj) {
                                            reSetAll();
                                        }
                                    }
                                });

        subscriptionChromecastPlayerState =
                chromecastManager.getChromecastPlayerStateSubject()
                        .subscribe(new Observer<Boolean>() {
                            @Override
                            public void onNext(Boolean obj) {
                                setPlayMode(obj);
                            }
                        });
    }

    /**
     * Clears play mode and the seek bar, then reloads the title and the live flag from the
     * manager.
     */
    private void reSetAll() {
        setPlayMode(false);
        setValue(0);
        setMaximumValue(0);
        // setTitle compares through this.title.equals, so the value read here becomes the receiver
        // of the next comparison.
        setTitle(chromecastManager.getVideoData().title);
        setLiveMode(chromecastManager.isLive());
    }

    public boolean canClickPause() {
        return true;
    }
    /**
     * Sets play mode, clears Live and sets GoLive before tracking the event and pausing the
     * content.
     */
    public void doClickPause() {
        setPlayMode(true);
        setLive(false);
        setGoLive(true);

        tracker.track(new AnalyticsPayload(new AnalyticsCoreEvents.AnalyticsChromecastPauseClick(true)));
        chromecastManager.pauseContent();
    }

    public boolean canClickPlay() {
        return true;
    }
    public void doClickPlay() {
        setPlayMode(false);

        tracker.track(new AnalyticsPayload(new AnalyticsCoreEvents.AnalyticsChromecastPlayClick(true)));
        chromecastManager.playContent();
    }

    public boolean canClickGoLive() {
        return true;
    }
    /**
     * Clears GoLive and sets Live, then tells the manager to play and seek; no analytics event is
     * tracked here.
     */
    public void doClickGoLive() {
        setPlayMode(false);
        setGoLive(false);
        setLive(true);

        chromecastManager.playContent();
        chromecastManager.seekContent(-1);
    }

    private void setPlayMode(boolean value) {
        // Raises PlayMode only on a real change, unlike setLiveMode, setGoLive and setLive, which
        // raise their property on every call.
        if (playVisible != value) {
            playVisible = value;
            raisePropertyChanged("PlayMode");
        }
    }
    public Boolean isPlayMode() {

        return playVisible;
    }

    private void setLiveMode(boolean value) {
        isLiveMode = value;
        raisePropertyChanged("LiveMode");
    }
    public Boolean isLiveMode() {
        return isLiveMode;
    }

    private void setGoLive(boolean value) {
        isGoLive = value;
        raisePropertyChanged("GoLive");
    }
    public Boolean isGoLive() {
        return isGoLive;
    }
    private void setLive(boolean value) {
        isLive = value;
        raisePropertyChanged("Live");
    }
    public Boolean isLive() {
        return isLive;
    }

    public void doStartSeek() {
        isSeekStarted = true;
    }

    public boolean canStartSeek() {
        return true;
    }

    /**
     * Seeks to the value in place at release, which setValue may have changed during the drag;
     * clearing the flag first lets the next position update move the bar again.
     */
    public void doEndSeek() {
        isSeekStarted = false;

        tracker.track(new AnalyticsPayload(new AnalyticsCoreEvents.AnalyticsChromecastSeekbarClick(true)));
        chromecastManager.seekContent(value);
    }

    public boolean canEndSeek() {
        return true;
    }
    /**
     * Public so the view can write the dragged position; it raises Value only when the number
     * changes.
     */
    public void setValue(int value) {
        if (value != this.value) {
            this.value = value;
            raisePropertyChanged("Value");
        }
    }
    public int getValue() {
        return this.value;
    }

    public void setMaximumValue(int maximumValue) {
        if (maximumValue != this.maximumValue) {
            this.maximumValue = maximumValue;
            raisePropertyChanged("MaximumValue");
        }
    }
    public int getMaximumValue() {
        return this.maximumValue;
    }

    public String getTitle() {
        return title;
    }

    private void setTitle(String title) {
        if (!this.title.equals(title)) {
            this.title = title;
            raisePropertyChanged("Title");
        }
    }

    /**
     * Raises Duration only when the value changes.
     */
    private void setDuration(int duration) {
        if (this.duration != duration) {
            this.duration = duration;
            raisePropertyChanged("Duration");
        }
    }
    public int getDuration() { return this.duration; }

    @Override
    public void dispose() {
        if (this.subscriptionDismiss != null)
        {
            this.subscriptionDismiss.dispose();
            this.subscriptionDismiss = null;
        }
        if (this.subscriptionVideo != null)
        {
            this.subscriptionVideo.dispose();
            this.subscriptionVideo = null;
        }
        if (this.subscriptionChromecastPlayerState != null)
        {
            this.subscriptionChromecastPlayerState.dispose();
            this.subscriptionChromecastPlayerState = null;
        }
    }
}
