// Stand-in for Google Play services' RemoteMediaPlayer: only the members this project calls. It keeps
// the media status of the stand-in receiver itself: loading media makes it play (or wait paused) from
// the given position, play / pause / seek change that, and the position moves on with the clock while
// the media plays. Each change is told to the status listener on the main thread. Commands need a
// connected client (IllegalStateException otherwise); play, pause and seek fail while no media is loaded.
package com.google.android.gms.cast;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

public class RemoteMediaPlayer implements Cast.MessageReceivedCallback {

    private static final int SUCCESS = 0;
    private static final int NO_MEDIA_LOADED = 2100;

    public interface OnStatusUpdatedListener {
        void onStatusUpdated();
    }

    public interface MediaChannelResult extends Result {
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnStatusUpdatedListener statusUpdatedListener;
    private MediaStatus mediaStatus;
    /** The stream position in milliseconds at the clock's time positionTime. */
    private long position;
    private long positionTime;

    public void setOnStatusUpdatedListener(OnStatusUpdatedListener listener) {
        this.statusUpdatedListener = listener;
    }

    public MediaStatus getMediaStatus() {
        return mediaStatus;
    }

    public MediaInfo getMediaInfo() {
        return mediaStatus == null ? null : mediaStatus.getMediaInfo();
    }

    public long getApproximateStreamPosition() {
        if (getMediaInfo() == null) {
            return 0;
        }
        if (mediaStatus.getPlayerState() == MediaStatus.PLAYER_STATE_PLAYING) {
            return position + SystemClock.elapsedRealtime() - positionTime;
        }
        return position;
    }

    public PendingResult<MediaChannelResult> requestStatus(GoogleApiClient client) {
        Cast.requireConnected(client);
        if (mediaStatus == null) {
            update(null, MediaStatus.PLAYER_STATE_IDLE, 0);
        }
        return result(SUCCESS);
    }

    public PendingResult<MediaChannelResult> load(GoogleApiClient client, MediaInfo mediaInfo, boolean autoplay,
            long playPosition) {
        Cast.requireConnected(client);
        update(mediaInfo, autoplay ? MediaStatus.PLAYER_STATE_PLAYING : MediaStatus.PLAYER_STATE_PAUSED, playPosition);
        return result(SUCCESS);
    }

    public PendingResult<MediaChannelResult> play(GoogleApiClient client) {
        Cast.requireConnected(client);
        if (getMediaInfo() == null) {
            return result(NO_MEDIA_LOADED);
        }
        update(getMediaInfo(), MediaStatus.PLAYER_STATE_PLAYING, getApproximateStreamPosition());
        return result(SUCCESS);
    }

    public PendingResult<MediaChannelResult> pause(GoogleApiClient client) {
        Cast.requireConnected(client);
        if (getMediaInfo() == null) {
            return result(NO_MEDIA_LOADED);
        }
        update(getMediaInfo(), MediaStatus.PLAYER_STATE_PAUSED, getApproximateStreamPosition());
        return result(SUCCESS);
    }

    public PendingResult<MediaChannelResult> seek(GoogleApiClient client, long seekPosition) {
        Cast.requireConnected(client);
        if (getMediaInfo() == null) {
            return result(NO_MEDIA_LOADED);
        }
        update(getMediaInfo(), mediaStatus.getPlayerState(), seekPosition);
        return result(SUCCESS);
    }

    /** The stand-in receiver sends no media messages: the status is kept here. */
    @Override
    public void onMessageReceived(CastDevice castDevice, String namespace, String message) {
    }

    private void update(MediaInfo mediaInfo, int playerState, long newPosition) {
        mediaStatus = new MediaStatus(mediaInfo, playerState);
        position = newPosition;
        positionTime = SystemClock.elapsedRealtime();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (statusUpdatedListener != null) {
                    statusUpdatedListener.onStatusUpdated();
                }
            }
        });
    }

    private static PendingResult<MediaChannelResult> result(int statusCode) {
        final Status status = new Status(statusCode);
        return new PendingResult<MediaChannelResult>(new MediaChannelResult() {
            @Override
            public Status getStatus() {
                return status;
            }
        });
    }
}
