/*
 * Chromecast control surface used by ChromecastModeViewModel. That view model subscribes to the
 * position, duration, dismiss and player state observables and sends play, pause and seek
 * commands. After a dismiss it reads getVideoData().title and isLive. Position, duration and
 * player state are observed as separate streams.
 */
package com.renrovo.chromecast;

import android.content.Context;
import android.support.v7.app.MediaRouteButton;

import com.renrovo.commons.interactive.VideoData;
import com.renrovo.commons.reactive.IObservable;
import com.renrovo.playback.interfaces.IDivaPlayerControl;

import org.joda.time.Instant;

public interface IChromecastManager {

    boolean isChromecastModeActive();

    void setVideoData(VideoData value);
    VideoData getVideoData();

    void setFormatAvailable(String source, String format);
    boolean isLive();

    IObservable<Boolean> getChromecastSubject();
    IObservable<Boolean> getChromecastPlayerStateSubject();
    IObservable<Integer> getChromecastDurationSubject();
    IObservable<Integer> getChromecastPositionSubject();
    IObservable<Boolean> getChromecastDismissSubject();
    void setMediaRouteButton(MediaRouteButton mMediaRouteButton);

    IDivaPlayerControl<Instant> getDivaPlayer();
    void playContent();
    void pauseContent();
    void seekContent(long value);
    void connectChromeCast(String appId, Context context);
}
