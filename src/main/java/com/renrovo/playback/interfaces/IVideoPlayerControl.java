/*
 * Playback commands that take and return positions, durations and seek values as long numbers,
 * plus status and buffering queries.
 */
package com.renrovo.playback.interfaces;

import com.renrovo.playback.PlayerStatus;

public interface IVideoPlayerControl {
    long getBitrate();
    long getDuration();
    long getPosition();
    void play();
    void playAt(long value, boolean resume);
    void pause();
    void seek(long value);
    void playLive();
    void setAudioTrackName (String value);

    /**
     * The flag tells whether the user asked for the end.
     */
    void endPlay(boolean isUserAction);
    PlayerStatus getPlayerStatus();
    boolean isBuffering();
}
