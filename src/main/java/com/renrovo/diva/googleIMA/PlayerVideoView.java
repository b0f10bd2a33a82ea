/*
 * A VideoView that turns play, pause, stop, completion and error into IMA ad-player callback
 * events through a three-state machine. start and pause report only real state changes, while
 * completion and errors reset the state to STOPPED before they notify.
 */
package com.renrovo.diva.googleIMA;

import android.content.Context;
import android.media.MediaPlayer;
import android.widget.VideoView;

import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer.VideoAdPlayerCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * The VideoView playing the ads: it tells IMA's callbacks when the ad plays, pauses, resumes, ends
 * or fails, and the CompleteCallback when it ends.
 */
public class PlayerVideoView extends VideoView {

    public interface CompleteCallback {
        void onComplete();
    }

    private enum PlaybackState {
        STOPPED, PAUSED, PLAYING
    }

    private final List<VideoAdPlayerCallback> adCallbacks = new ArrayList<VideoAdPlayerCallback>(1);
    private CompleteCallback completeCallback;
    /**
     * Starts as STOPPED so the first start reports onPlay. stopPlayback, completion and errors all
     * return here, so the next start is again reported as a fresh play.
     */
    private PlaybackState playbackState = PlaybackState.STOPPED;

    public PlayerVideoView(Context context) {
        super(context);

        setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                playbackState = PlaybackState.STOPPED;
                for (VideoAdPlayerCallback callback : adCallbacks)
                    callback.onEnded();
                // The ad callbacks hear onEnded before the complete callback runs.
                if (completeCallback != null)
                    completeCallback.onComplete();
            }
        });

        setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                playbackState = PlaybackState.STOPPED;
                for (VideoAdPlayerCallback callback : adCallbacks)
                    callback.onError();
                // handled: the completion listener is not called after an error
                return true;
            }
        });
    }

    @Override
    public void start() {
        super.start();
        PlaybackState previous = playbackState;
        playbackState = PlaybackState.PLAYING;
        // Example: from STOPPED, start sends onPlay; a pause then sends onPause, and a second
        // start sends onResume. A start while already PLAYING notifies nobody.
        if (previous == PlaybackState.STOPPED) {
            for (VideoAdPlayerCallback callback : adCallbacks)
                callback.onPlay();
        } else if (previous == PlaybackState.PAUSED) {
            for (VideoAdPlayerCallback callback : adCallbacks)
                callback.onResume();
        }
    }

    @Override
    public void pause() {
        super.pause();
        // Pausing while STOPPED or already PAUSED still pauses the view but sends no onPause.
        if (playbackState == PlaybackState.PLAYING) {
            playbackState = PlaybackState.PAUSED;
            for (VideoAdPlayerCallback callback : adCallbacks)
                callback.onPause();
        }
    }

    @Override
    public void stopPlayback() {
        super.stopPlayback();
        // Unlike completion, this only resets the state and notifies no callback.
        playbackState = PlaybackState.STOPPED;
    }

    public void addCallback(VideoAdPlayerCallback callback) {
        // Duplicates are kept, so a callback added twice is notified twice, and one remove drops
        // only one of the copies.
        adCallbacks.add(callback);
    }

    public void removeCallback(VideoAdPlayerCallback callback) {
        adCallbacks.remove(callback);
    }

    public void setCompleteCallback(CompleteCallback callback) {
        completeCallback = callback;
    }
}
