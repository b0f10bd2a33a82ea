/*
 * Runs preroll, midroll and postroll ads through an optional ad plugin that is injected, and
 * blocks the calling thread on a semaphore with no permits until a plugin callback releases it.
 * Preroll and postroll are attempted at most once each. Midrolls are driven by a subscription to
 * player notifications: on every "PlayerContext" change, the playback position is compared with
 * entries of a push-engine "Midrolls" collection, first to preload a nearby break and then to
 * start it. Flags shared between the polling thread, thread-pool tasks and UI-thread runnables
 * track whether the current midroll is preloaded or started. A blackout interval after each
 * midroll holds back the next start, and dispose ends the polling.
 */
package com.renrovo.advertising;

import com.renrovo.commons.common.IProductLogger;
import com.renrovo.commons.common.ITimeParser;
import com.renrovo.commons.common.Iterables;
import com.renrovo.commons.common.LoggingLevel;
import com.renrovo.commons.interactive.UiThreadScheduler;
import com.renrovo.commons.interactive.VideoData;
import com.renrovo.commons.ioc.IInjector;
import com.renrovo.commons.pushengine.IPushCollection;
import com.renrovo.commons.reactive.Func;
import com.renrovo.commons.reactive.IDisposable;
import com.renrovo.commons.reactive.IObservable;
import com.renrovo.commons.reactive.ISubject;
import com.renrovo.commons.reactive.Observables;
import com.renrovo.commons.reactive.Observer;
import com.renrovo.commons.reactive.Predicate;
import com.renrovo.commons.reactive.Subject;
import com.renrovo.commons.reactive.ThreadPoolScheduler;
import com.renrovo.core.DataApprover;
import com.renrovo.core.interfaces.IPushEngineProxy;
import com.renrovo.core.interfaces.IVisualCueService;
import com.renrovo.data.MidRollEntry;
import com.renrovo.playback.DivaPlayerContext;
import com.renrovo.playback.interfaces.IDivaPlayerControl;
import com.renrovo.settings.AdvertisingSettings;
import com.renrovo.settings.ISettingsProvider;
import com.renrovo.settings.PushEngineSettings;

import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTimeZone;
import org.joda.time.Instant;

/**
 * Advertising Manager for preroll, midroll and postroll
 */
public class AdvertisingManager implements IAdvertisingManager, IPlayerMuter, IDisposable {
    /**
     * Fallback midroll validity in milliseconds, used when the setting cannot be parsed; on a live
     * stream near its end it widens the window for starting a midroll.
     */
    private static final int MIDROLL_VALIDITY_DEFAULT = 10000;
    /**
     * Fallback preload lead time in milliseconds, used when midrollPreloadTime fails to parse.
     */
    private static final int MIDROLL_PRELOAD_DEFAULT = 5000;
    /**
     * A live stream counts as at its live edge when fewer than this many milliseconds remain
     * before the video end position, which enables the wider validity window.
     */
    private static final int LIVE_TOLERANCE = 20000;

    /**
     * Type keys passed to the plugin's init, start and preload calls to tell the break kinds
     * apart.
     */
    public static final String MIDROLL = "mid";
    private static final String PREROLL = "pre";
    private static final String POSTROLL = "pos";

    /**
     * Optional, so it may be null; every start method then returns without showing anything or
     * blocking.
     */
    @IInjector.Inject(optional = true)
    private IVideoAdvertising videoAdvertising;
    @IInjector.Inject
    private IDivaPlayerControl<Instant> divaPlayer;
    /**
     * Only consulted for isLive; divaPlayer handles visibility, volume and the position
     * notifications.
     */
    @IInjector.Inject
    private IDivaPlayerControl<Instant> divaPlayerControl;
    @IInjector.Inject
    private IVisualCueService visualCueService;
    @IInjector.Inject
    private ISettingsProvider settingsProvider;
    @IInjector.Inject
    private IProductLogger divaLogger;
    @IInjector.Inject
    private IAdvertisingIdentifierProvider advertisingIdentifierProvider;
    @IInjector.Inject
    private DataApprover dataApprover;
    @IInjector.Inject
    private IPushEngineProxy pushEngineProxy;
    @IInjector.Inject
    private ITimeParser timeParser;

    /**
     * Set before the ad tags are fetched, so a preroll or postroll is attempted at most once even
     * if no tags come back.
     */
    private boolean prerollDone;
    private boolean postRollDone;
    /**
     * TemplateType of the midroll entry last matched for preload or start; it is passed to
     * getMidrolls to pick the ad tags.
     */
    private String templateMidrollKey = "";

    /**
     * Wall-clock time of the latest player-context notification; it is copied into lastMinutes
     * when a midroll completes.
     */
    private long timeStamp;

    private IDisposable collectionSubscription;
    private IPushCollection<MidRollEntry> collectionMidrolls;

    /**
     * midrollStarted and midrollPreloaded gate the polling checks, midrollNeedPreload and
     * midrollNeedStart tell the UI runnable which plugin call to make, and midrollPreloadPending
     * makes only the first VAST-preloaded report release the semaphore.
     */
    private boolean midrollStarted;
    private boolean midrollPreloaded;
    private boolean midrollNeedPreload;
    private boolean midrollNeedStart;
    private boolean midrollPreloadPending;

    private int midrollValidity;
    private int midrollBlackout;
    private int preloadMidrollTime;
    /**
     * Wall-clock time when the last midroll completed; it starts at 0, so the blackout never
     * blocks the first midroll.
     */
    private long lastMinutes;

    private AdvertisingSettings advertisingSettings;
    private PushEngineSettings pushEngineSettings;

    private VideoData vd;

    /**
     * Emits true when a midroll preload or start is scheduled and false when the midroll
     * completes.
     */
    private ISubject<Boolean> midrollShown;
    /**
     * Starts with no permits, so busy() blocks until a matching free() comes from a plugin
     * callback; fair ordering releases waiters in arrival order.
     */
    private Semaphore sem;

    private AnimateRunnable fadeRunnable; // to fade the video

    @IInjector.InjectCompleted
    protected void created() {
        sem = new Semaphore(0, true);
        midrollShown = new Subject<Boolean>();

        advertisingSettings = settingsProvider.pull(AdvertisingSettings.class);
        pushEngineSettings = settingsProvider.pull(PushEngineSettings.class);

        // Each parse failure falls back to a default and logs it; a blackout of 0 lets a midroll
        // start right after the previous one ends.
        try {
            midrollBlackout = timeParser.parseTime(advertisingSettings.midrollAdSafeTime, false);
        } catch (IllegalArgumentException e) {
            midrollBlackout = 0;
            divaLogger.deliverLog(
                    LoggingLevel.STANDARD,
                    "Midroll AD Safe Time: Error parsing time value: '" + advertisingSettings.midrollAdSafeTime +
                            "'. Using 0 secs as default. Section: advertisement, Parameter: midrollAdSafeTime",
                    "error", "advertisement");
        }


        try {
            midrollValidity = timeParser.parseTime(advertisingSettings.midrollValidity, false);
        } catch (IllegalArgumentException e) {
            midrollValidity = MIDROLL_VALIDITY_DEFAULT;
            divaLogger.deliverLog(
                    LoggingLevel.STANDARD,
                    "Midroll validity: Error parsing time value: '" + advertisingSettings.midrollValidity +
                            "'. Using 10 secs as default. Section: advertisement, Parameter: midrollValidity",
                    "error", "advertisement");
        }

        try {
            preloadMidrollTime = timeParser.parseTime(advertisingSettings.midrollPreloadTime, false);
        } catch (IllegalArgumentException ex) {
            preloadMidrollTime = MIDROLL_PRELOAD_DEFAULT;
            divaLogger.deliverLog(
                    LoggingLevel.STANDARD,
                    "Settings file: Value wrong '" + advertisingSettings.midrollPreloadTime +
                            "'. Using 5 secs as default. Configuration section: advertisement, parameter: midrollPreloadTime",
                    "error", "advertisement");
        }

        // Fetched before polling starts because every notification handler reads this collection.
        collectionMidrolls = pushEngineProxy.getCollection("Midrolls", MidRollEntry.class);
        pollMidrolls();

        // Fades over 1000 ms in 50 ms steps. Forward hides the player at once and lowers the
        // volume from 1 to 0. Reverse starts silent, raises the volume to 1 and shows the player
        // at the end.
        fadeRunnable = new AnimateRunnable(1000, 50) {
            @Override
            public void onStart() {
                if (isReverse() == false) {
                    divaPlayer.setVisible(false);
                }
                divaPlayer.setVolume(isReverse() == true ? 0f : 1f);
            }

            @Override
            public void onEnd() {
                if (isReverse() == true) {
                    divaPlayer.setVisible(true);
                }
                divaPlayer.setVolume(isReverse() == true ? 1f : 0f);
            }

            @Override
            public void onAnimate(float ratio) {
                divaPlayer.setVolume(isReverse() == false ? (1f - ratio) : ratio);
            }
        };
    }

    @Override
    public void startPreroll(VideoData videoData) {
        if (videoAdvertising == null) {
            return;
        }
        // Stored before the once-only check, so later midroll and postroll lookups use the latest
        // video data even when the preroll already ran.
        vd = videoData;
        if (prerollDone == true) {
            return;
        }
        prerollDone = true;

        final List<String> attributes = advertisingIdentifierProvider.getPrerolls(videoData);
        final String adID = advertisingIdentifierProvider.getID();
        final String adName = advertisingIdentifierProvider.getName();
        final String lang = advertisingIdentifierProvider.getLang();

        // With no ad tags the method returns without scheduling or blocking, yet the preroll stays
        // marked as done.
        if (attributes.size() == 0) {
            return;
        }

        // Plugin calls run on the UI thread, and the completion callback releases the semaphore
        // that this thread waits on below.
        UiThreadScheduler.instance.schedule(new Runnable() {
            @Override
            public void run() {
                videoAdvertising.init(PREROLL, AdvertisingManager.this, new IVideoAdvertising.OnVideoAdvertisingComplete() {
                    @Override
                    public void onAdvertisingComplete() {
                        free();
                    }
                });
                videoAdvertising.startWithParameters(PREROLL, adID, adName, lang, attributes);
            }
        });

        // Blocks the caller until the preroll completes.
        busy();
    }

    @Override
    public void startMidroll() {
        // Without a plugin, or with no tags (below), clearing both flags lets the next player
        // notification try the preload or start again.
        if (videoAdvertising == null) {
            midrollStarted = false;
            midrollPreloaded = false;
            return;
        }

        // Uses vd from the last startPreroll and the TemplateType chosen by the check that
        // triggered this call.
        final List<String> attributes = advertisingIdentifierProvider.getMidrolls(vd, templateMidrollKey);

        if (attributes.size() == 0) {
            midrollStarted = false;
            midrollPreloaded = false;
            return;
        }

        final String adID = advertisingIdentifierProvider.getID();
        final String adName = advertisingIdentifierProvider.getName();
        final String lang = advertisingIdentifierProvider.getLang();

        UiThreadScheduler.instance.schedule(new Runnable() {
            @Override
            public void run() {
                videoAdvertising.init(AdvertisingManager.MIDROLL, AdvertisingManager.this, new IVideoAdvertising.OnVideoAdvertisingComplete() {
                    @Override
                    public void onAdvertisingComplete() {
                        // Resets the flags so polling can find the next midroll, and starts the
                        // blackout from the time of the latest notification.
                        midrollStarted = false;
                        midrollPreloaded = false;
                        lastMinutes = timeStamp;

                        midrollShown.onNext(false);

                        free();
                    }
                }, new IVideoAdvertising.OnVastPreloaded() {
                    @Override
                    public void onVastPreloaded() {
                        // the preload waits until its VAST is preloaded (the first report only)
                        if (midrollPreloadPending)
                            free();
                        midrollPreloadPending = false;
                    }
                });

                // A needed preload wins unless a start is already in progress; each need flag is
                // cleared after use, so one scheduled run makes at most one plugin call.
                if ((midrollNeedPreload == true) && (midrollStarted == false)) {
                    midrollPreloadPending = true;
                    videoAdvertising.preloadWithParameters(AdvertisingManager.MIDROLL, adID, adName, lang, attributes);
                    midrollNeedPreload = false;
                } else {
                    if (midrollNeedStart == true) {
                        videoAdvertising.startWithParameters(AdvertisingManager.MIDROLL, adID, adName, lang, attributes);
                        midrollNeedStart = false;
                    }
                }
            }
        });

        // Emitted for preloads as well as starts, before the UI runnable has run.
        midrollShown.onNext(true);

        // Blocks this thread-pool thread until the VAST preload is reported (preload) or the ad
        // completes (start).
        busy();
    }

    @Override
    public IObservable<Boolean> getSubjectMidrollStarted() {
        return midrollShown;
    }

    @Override
    public void startPostroll() {
        if (videoAdvertising == null) {
            return;
        }
        // Same once-only rule as the preroll: the flag is set even when no tags are returned.
        if (postRollDone == true) {
            return;
        }
        postRollDone = true;

        final List<String> attributes = advertisingIdentifierProvider.getPostrolls(vd);

        if (attributes.size() == 0) {
            return;
        }

        final String adID = advertisingIdentifierProvider.getID();
        final String lang = advertisingIdentifierProvider.getLang();
        final String adName = advertisingIdentifierProvider.getName();

        UiThreadScheduler.instance.schedule(new Runnable() {
            @Override
            public void run() {
                videoAdvertising.init(POSTROLL, AdvertisingManager.this, new IVideoAdvertising.OnVideoAdvertisingComplete() {
                    @Override
                    public void onAdvertisingComplete() {
                        free();
                    }
                });
                videoAdvertising.startWithParameters(POSTROLL, adID, adName, lang, attributes);
            }
        });

        busy();
    }

    /**
     * Each player notification carries a property name. Only "PlayerContext" passes, is mapped to
     * the player's current context and is handled on the thread pool.
     */
    private void pollMidrolls() {
        collectionSubscription = Observables
                .from(divaPlayer)
                .where(isPlayerContext)
                .select(playerContext(divaPlayer))
                .observeOn(ThreadPoolScheduler.instance)
                .subscribe(new Observer<DivaPlayerContext<Instant>>() {
                    @Override
                    public void onNext(final DivaPlayerContext<Instant> obj) {
                        timeStamp = System.currentTimeMillis();

                        // The preload check runs while nothing is preloaded. The start check runs
                        // while nothing is started and the blackout has passed: with a 30000 ms
                        // blackout and a midroll ending at wall time T, starts are checked again
                        // from T + 30000.
                        if (midrollPreloaded == false) {
                            checkCollectionToPreloadMidroll(obj);
                        }

                        if (midrollStarted == false) {
                            if (timeStamp < midrollBlackout + lastMinutes) {
                                return;
                            }

                            checkCollectionToStartMidroll(obj);
                        }
                    }
                });
    }

    /**
     * Ignores the string and reads the context fresh from the player at mapping time.
     */
    private static Func<String, DivaPlayerContext<Instant>> playerContext(final IDivaPlayerControl<Instant> player) {
        return new Func<String, DivaPlayerContext<Instant>>() {
            @Override
            public DivaPlayerContext<Instant> invoke(String param) {
                return player.getPlayerContext();
            }
        };
    }

    private static Predicate<String> isPlayerContext = new Predicate<String>() {
        @Override
        public Boolean invoke(String obj) {
            return obj != null && obj.equals("PlayerContext");
        }
    };

    /**
     * Matches when the position has passed the entry's time code by at most millisecondsForwards:
     * with time code 60000 and 1000 forwards, positions 60001 to 61000 match, and 60000 itself
     * does not.
     */
    private static Predicate<MidRollEntry> isInRangeToStart(final long current, final int millisecondsForwards) {
        return new Predicate<MidRollEntry>() {
            @Override
            public Boolean invoke(MidRollEntry obj) {
                return obj != null && (obj.TimeCode.getMillis() + millisecondsForwards >= current && current > obj.TimeCode.getMillis());
            }
        };
    }

    /**
     * Matches from millisecondsBackwards before the time code up to, but not including, time code
     * plus millisecondsForwards: with preload 5000 and forwards 0, time code 60000 matches
     * positions 55000 to 59999.
     */
    private static Predicate<MidRollEntry> isInRangeToPreload(final long current, final int millisecondsBackwards, final int millisecondsForwards) {
        return new Predicate<MidRollEntry>() {
            @Override
            public Boolean invoke(MidRollEntry obj) {
                return obj != null && (obj.TimeCode.getMillis() - millisecondsBackwards <= current && current < obj.TimeCode.getMillis() + millisecondsForwards);
            }
        };
    }

    /**
     * Picks the first collection entry whose time code was just passed. On a live stream within
     * LIVE_TOLERANCE of the end the window is midrollValidity + 1000 ms (11000 with the default);
     * otherwise it is 1000 ms.
     */
    private void checkCollectionToStartMidroll(DivaPlayerContext<Instant> divaPlayer) {
        //Conversion for real timeCode
        Instant c = divaPlayer.getCurrentPosition().toDateTime(DateTimeZone.UTC).toInstant();
        Instant re = divaPlayer.getVideoEndPosition().toDateTime(DateTimeZone.UTC).toInstant();

        long current = divaPlayer.getCurrentPosition().getMillis();
        long remainingToEnd = re.getMillis() - c.getMillis();
        // Clamped so an end position before the current one counts as being at the end.
        remainingToEnd = (remainingToEnd < 0) ? 0 : remainingToEnd;

        MidRollEntry ret;

        if ((divaPlayerControl.isLive() == true) && (remainingToEnd < LIVE_TOLERANCE)) {
            //Live
            ret = Iterables.monoFrom(collectionMidrolls)
                    .where(isInRangeToStart(current, midrollValidity + 1000)).firstOrDefault();
        } else {
            ret = Iterables.monoFrom(collectionMidrolls)
                    .where(isInRangeToStart(current, 1000)).firstOrDefault();
        }

        // Marks the midroll as started before scheduling, so later notifications skip the start
        // check; startMidroll runs on the thread pool because it blocks.
        if (ret != null) {
            templateMidrollKey = ret.TemplateType;
            midrollStarted = true;
            midrollNeedStart = true;
            ThreadPoolScheduler.instance.schedule(new Runnable() {
                @Override
                public void run() {
                    startMidroll();
                }
            });
        }
    }

    /**
     * Preloads the entry whose time code lies within preloadMidrollTime ahead of the position;
     * midrollPreloaded stops further preload checks until the midroll completes or is abandoned.
     */
    private void checkCollectionToPreloadMidroll(DivaPlayerContext<Instant> divaPlayer) {
        long current = divaPlayer.getCurrentPosition().getMillis();

        MidRollEntry retPreload = Iterables.monoFrom(collectionMidrolls)
                .where(isInRangeToPreload(current, preloadMidrollTime, 0)).firstOrDefault();

        if (retPreload != null) {
            midrollNeedPreload = true;
            midrollPreloaded = true;
            templateMidrollKey = retPreload.TemplateType;
            ThreadPoolScheduler.instance.schedule(new Runnable() {
                @Override
                public void run() {
                    startMidroll();
                }
            });
        }
    }

    /**
     * Waits for a permit; an interruption is only printed, and the method returns without a
     * permit.
     */
    private void busy() {
        try {
            sem.acquire();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    private void free() {
        sem.release();
    }

    /**
     * Plugin hook to hide and mute the player during an ad and restore it afterwards; the change
     * runs on the UI thread.
     */
    @Override
    public void setDivaVisibleAndAudible(final boolean visible) {
        UiThreadScheduler.instance.schedule(new Runnable() {
            @Override
            public void run() {
                divaPlayer.setVisible(visible);
                divaPlayer.setVolume(visible ? 1f : 0f);
            }
        });
    }

    @Override
    public void dispose() {
        // The null check makes repeated dispose calls harmless; only the polling subscription is
        // ended.
        if (collectionSubscription != null) {
            collectionSubscription.dispose();
            collectionSubscription = null;
        }
    }

    /**
     * Drives a time-based animation by rescheduling itself on the UI thread every resolution ms
     * until the ratio of elapsed time reaches 1.
     */
    private static abstract class AnimateRunnable implements Runnable, IDisposable {
        private int duration;
        private int resolution;

        /**
         * first means onStart has not yet run in the current cycle; subclasses read reverse
         * through isReverse.
         */
        private boolean running;
        private boolean disposed;
        private boolean reverse;
        private long startMillis;
        private boolean first;

        public AnimateRunnable(int duration, int resolution) {
            this.duration = duration;
            this.resolution = resolution;
        }

        @Override
        public final void run() {
            if (disposed == true) {
                return;
            }

            // A stopped animation calls onEnd only if onStart ran. When the ratio reaches 1 below,
            // running is cleared and no further run is scheduled.
            if (running == false) {
                if (first == false) {
                    // end anim only if in the previous cycle we've run onStart
                    onEnd();
                }
                return;
            }
            if (first) {
                first = false;
                onStart();
            }
            float ratio = computeRatio();
            onAnimate(ratio);
            if (ratio >= 1) {
                running = false;
            } else {
                UiThreadScheduler.instance.schedule(this, resolution, TimeUnit.MILLISECONDS);
            }
        }

        /**
         * While the animation runs, a call only changes the direction; the timing is not
         * restarted.
         */
        public final void startAnimate(boolean reverse) {
            if (disposed == true) {
                return;
            }

            this.reverse = reverse;
            if (running == true) {
                return;
            }
            startMillis = System.currentTimeMillis();
            first = true;
            running = true;
            UiThreadScheduler.instance.schedule(this, resolution, TimeUnit.MILLISECONDS);
        }

        public final void stopAnimate() {
            running = false;
        }

        protected boolean isReverse() {
            return reverse;
        }

        /**
         * Once disposed, run and startAnimate return at once, without calling onEnd.
         */
        @Override
        public void dispose() {
            if (disposed == false) {
                running = false;
                disposed = true;
            }
        }

        /**
         * Elapsed time over duration, clamped to 0..1: with duration 1000, 250 ms elapsed give
         * 0.25.
         */
        private float computeRatio() {
            float result = (float)(System.currentTimeMillis() - startMillis) / (float)duration;
            if (result < 0) {
                result = 0;
            } else if (result >= 1) {
                result = 1;
            }
            return result;
        }

        // public API

        public abstract void onAnimate(float ratio);

        public abstract void onStart();

        public abstract void onEnd();
    }
}
