// Stand-in for the Google IMA SDK's AdsManager: only the members this project calls. It plays its one
// ad through the VideoAdPlayer of the display container and reports the ad's events from what that
// player tells its callback: init() -> LOADED; start() -> CONTENT_PAUSE_REQUESTED, then the ad's media
// file is loaded and played; the player's onPlay -> STARTED, onPause -> PAUSED, onResume -> RESUMED;
// onEnded -> COMPLETED, CONTENT_RESUME_REQUESTED, ALL_ADS_COMPLETED; onError -> an AdErrorEvent to the
// error listeners. A tap on the ad container while the ad plays opens the ad's click-through page (CLICKED).
// While the ad plays the player's progress is polled, as IMA does. Events come on the main thread.
package com.google.ads.interactivemedia.v3.api;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;

import java.util.ArrayList;
import java.util.List;

public class AdsManager {

    private static final long PROGRESS_INTERVAL_MS = 250;

    private final Context context;
    private final AdDisplayContainer container;
    private final Ad ad;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<AdEvent.AdEventListener> listeners = new ArrayList<AdEvent.AdEventListener>();
    private final List<AdErrorEvent.AdErrorListener> errorListeners = new ArrayList<AdErrorEvent.AdErrorListener>();
    private boolean playing;
    private boolean started;

    private final VideoAdPlayer.VideoAdPlayerCallback playerCallback = new VideoAdPlayer.VideoAdPlayerCallback() {
        @Override
        public void onPlay() {
            if (playing && !started) {
                started = true;
                post(AdEvent.AdEventType.STARTED);
            }
        }

        @Override
        public void onPause() {
            if (playing) {
                post(AdEvent.AdEventType.PAUSED);
            }
        }

        @Override
        public void onResume() {
            if (playing) {
                post(AdEvent.AdEventType.RESUMED);
            }
        }

        @Override
        public void onEnded() {
            if (playing) {
                finish(true);
            }
        }

        @Override
        public void onError() {
            if (playing) {
                finish(false);
            }
        }
    };

    private final Runnable progressPoll = new Runnable() {
        @Override
        public void run() {
            // The progress read here is dropped, so no AD_PROGRESS or quartile events follow,
            // unlike IMA, which reports FIRST_QUARTILE, MIDPOINT and THIRD_QUARTILE from it.
            container.player.getAdProgress();
            handler.postDelayed(this, PROGRESS_INTERVAL_MS);
        }
    };

    AdsManager(Context context, AdDisplayContainer container, Ad ad) {
        this.context = context;
        this.container = container;
        this.ad = ad;
    }

    public void addAdEventListener(AdEvent.AdEventListener listener) {
        listeners.add(listener);
    }

    public void addAdErrorListener(AdErrorEvent.AdErrorListener listener) {
        errorListeners.add(listener);
    }

    public void init() {
        container.player.addCallback(playerCallback);
        post(AdEvent.AdEventType.LOADED);
    }

    public void start() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                playing = true;
                dispatch(AdEvent.AdEventType.CONTENT_PAUSE_REQUESTED);
                if (ad.clickThroughUrl != null && container.adContainer != null) {
                    container.adContainer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dispatch(AdEvent.AdEventType.CLICKED);
                            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ad.clickThroughUrl))
                                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        }
                    });
                }
                container.player.loadAd(ad.mediaUrl);
                container.player.playAd();
                handler.postDelayed(progressPoll, PROGRESS_INTERVAL_MS);
            }
        });
    }

    public Ad getCurrentAd() {
        return ad;
    }

    /** Stops the ad if it is still playing and lets go of the player. */
    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        if (playing) {
            playing = false;
            releaseAdContainer();
            container.player.stopAd();
        }
        container.player.removeCallback(playerCallback);
    }

    private void finish(boolean completed) {
        playing = false;
        handler.removeCallbacks(progressPoll);
        releaseAdContainer();
        if (!completed) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (AdErrorEvent.AdErrorListener listener : new ArrayList<AdErrorEvent.AdErrorListener>(errorListeners)) {
                        listener.onAdError(new AdErrorEvent());
                    }
                }
            });
            return;
        }
        if (started) {
            post(AdEvent.AdEventType.COMPLETED);
        }
        post(AdEvent.AdEventType.CONTENT_RESUME_REQUESTED);
        post(AdEvent.AdEventType.ALL_ADS_COMPLETED);
    }

    private void releaseAdContainer() {
        if (ad.clickThroughUrl != null && container.adContainer != null) {
            container.adContainer.setOnClickListener(null);
            container.adContainer.setClickable(false);
        }
    }

    private void post(final AdEvent.AdEventType type) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                dispatch(type);
            }
        });
    }

    private void dispatch(AdEvent.AdEventType type) {
        AdEvent event = new AdEvent(type);
        for (AdEvent.AdEventListener listener : new ArrayList<AdEvent.AdEventListener>(listeners)) {
            listener.onAdEvent(event);
        }
    }
}
