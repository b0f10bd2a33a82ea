/*
 * Abstraction over a media engine that mirrors the methods, listeners and info and error codes of
 * android.media.MediaPlayer. Events reach callers through listener interfaces registered by
 * setters, and status changes also flow through an observable of PlayerInfo. It adds audio track
 * and closed-caption selection, capability queries, bitrate, a limited flag and lifecycle
 * watchers.
 */
package com.renrovo.playback.interfaces;

import android.content.Context;
import android.net.Uri;
import android.view.View;

import com.renrovo.commons.reactive.IObservable;
import com.renrovo.panel.TrackPanel;
import com.renrovo.playback.CapabilityVideoPlugin;
import com.renrovo.playback.PlayerInfo;
import com.renrovo.playback.TrackInfo;

import java.io.FileDescriptor;
import java.io.IOException;
import java.util.List;

public interface IMediaPlayer {

    /**
     * Besides the preparation callback, it reports when video is ready, when it starts playing and
     * when closed captions are ready, each time passing the player that raised it.
     */
    public  static interface OnPreparedListener {        void onPrepared(IMediaPlayer mediaPlayer);
        void onVideoReady(IMediaPlayer mediaPlayer);
        void onVideoPlay(IMediaPlayer mediaPlayer);
        void onCCReady(IMediaPlayer mediaPlayer);
    }
    public  static interface OnCompletionListener {        void onCompletion(IMediaPlayer mediaPlayer);
    }
    public  static interface OnBufferingUpdateListener {
        void onBufferingUpdate(IMediaPlayer mp, int percent);
    }

    public  static interface OnSeekCompleteListener {
        void onSeekComplete(IMediaPlayer mp);
    }
    public  static interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(IMediaPlayer mp, int width, int height);
    }

    public  static interface OnErrorListener {
        /**
         * Receives one of the MEDIA_ERROR codes below as what plus an extra code; as with the
         * platform listener, the return value tells whether the error was handled.
         */
        boolean onError(IMediaPlayer mp, int what, int extra);
    }

    public  static interface OnInfoListener {
        /**
         * what carries one of the MEDIA_INFO codes below.
         */
        boolean onInfo(IMediaPlayer mp, int what, int extra);
    }

    /**
     * These hold the same values as the platform MediaPlayer's MEDIA_INFO constants. Interface
     * fields are implicitly final, so they act as constants even without the modifier.
     */
    public static int MEDIA_INFO_UNKNOWN = 1;
    public  static int MEDIA_INFO_VIDEO_RENDERING_START = 3;
    public  static int MEDIA_INFO_VIDEO_TRACK_LAGGING = 700;
    /**
     * BUFFERING_START and BUFFERING_END bracket a stall while data is loading.
     */
    public  static int MEDIA_INFO_BUFFERING_START = 701;
    public  static int MEDIA_INFO_BUFFERING_END = 702;
    public  static int MEDIA_INFO_NOT_SEEKABLE = 801;
    public  static int MEDIA_INFO_METADATA_UPDATE = 802;

    /**
     * These match the platform MediaPlayer's error values; the negative ones below are the codes
     * the platform passes as extra.
     */
    public static int MEDIA_ERROR_UNKNOWN = 1;
    public static int MEDIA_ERROR_SERVER_DIED = 100;
    public static int MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK = 200;

    public static int MEDIA_ERROR_IO = -1004;
    public static int MEDIA_ERROR_MALFORMED = -1007;
    public static int MEDIA_ERROR_UNSUPPORTED = -1010;
    public static int MEDIA_ERROR_TIMED_OUT = -110;

    /**
     * Takes a user agent and a flag telling whether the URI is a video source; the other overloads
     * take a plain string or an open file descriptor.
     */
    public void setDataSource(Context context, Uri uri, String userAgent, boolean usingVideoSource) throws IOException;
    public void setDataSource(String videoSource) throws IOException;
    public void setDataSource(FileDescriptor fd) throws IOException;
    /**
     * Takes a generic View as the render target, where the platform player takes a SurfaceHolder.
     */
    public void setDisplay(View vw) throws IOException;

    public void prepare() throws IOException;
    /**
     * prepareAsync declares no checked exception, so any failure there can only reach callers
     * through the listeners.
     */
    public void prepareAsync();
    public void start();
    /**
     * timeOffset is a long, the same type that seekTo takes in milliseconds.
     */
    public void startAt(long timeOffset);

    public void startHead();
    public void startTail();
    public void stop();
    public void pause();
    public void setScreenOnWhilePlaying(boolean screenOn);

    public int getVideoWidth() ;


    public int getVideoHeight() ;


    public boolean isPlaying();
    /**
     * Positions and duration are longs, where the platform player uses int.
     */
    public long getCurrentPosition();
    public void seekTo(long msec);

    public long getDuration();
    public void release();
    public void reset();
    public void setVolume(float leftVolume, float rightVolume);
    public void setVisible(boolean isVisible);

    public void setOnPreparedListener(OnPreparedListener listener) ;

    public void setOnCompletionListener(OnCompletionListener listener);

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener);

    public void setOnSeekCompleteListener(OnSeekCompleteListener listener);

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener);

    public void setOnErrorListener(OnErrorListener listener);

    public void setOnInfoListener(OnInfoListener listener);

    public void setWakeMode(Context context, int mode);
    IObservable<PlayerInfo> getStatusSubject();

    void setPlayerInfo(PlayerInfo playerInfo);

    /**
     * Exposes the underlying engine as a plain Object, so callers must cast it to the type they
     * expect.
     */
    Object getPlaybackComponent();

    void setLimited(boolean value);
    boolean getLimited();


    boolean askCapabilityPlugin(CapabilityVideoPlugin capability);
    String getVideoVersionPlugin();
    /**
     * Identifies the current audio track by id, while setCurrentAudioName takes a name instead.
     */
    public int getCurrentAudioTrackId();

    public List<TrackInfo> getTrackInfos();

    public void setCurrentAudioName (String name);

    /**
     * isCCAvailable tells whether closed captions can be chosen; selectCC takes the chosen panel
     * track.
     */
    public boolean isCCAvailable();

    public void selectCC(TrackPanel track);

    public void setApplicativeLiveBackOff(int value);

    public int getBitrate();

    /**
     * The watcher receives this player's prepared, error and destroy events.
     */
    void addLifecycleWatcher(IMediaPlayerLifecycleWatcher watcher);


}
