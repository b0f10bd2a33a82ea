/*
 * Callbacks that adapt how a player handles a kind of stream. Each hook receives the player
 * control it may drive and a time resolver that converts positions of type P to and from
 * milliseconds. Together the hooks cover readiness, suspend and resume, burial, time updates,
 * seeks and the end of the video.
 */
package com.renrovo.playback.interfaces;

import com.renrovo.playback.DivaPlayerContext;
import com.renrovo.playback.PlayerStatus;

public interface IDivaPlayerBehavior<P> {
    void setDvrType(int dvrType);

    boolean onCanPlay(IDivaPlayerControl<P> dp, IDivaPlayerTimeResolver<P> tr);

    void onPlayerBuried(IDivaPlayerControl<P> dp, IDivaPlayerTimeResolver<P> tr);

    void onPlayerResume(IDivaPlayerControl<P> dp, DivaPlayerContext<P> context, PlayerStatus ps, IDivaPlayerTimeResolver<P> tr, boolean canPlayAfterLoadedMetadata, Long cueTime);

    void onPlayerSuspend(IDivaPlayerControl<P> dp, IDivaPlayerTimeResolver<P> tr);

    void onPlayerReady(IDivaPlayerControl<P> dp, IDivaPlayerTimeResolver<P> tr);

    /**
     * Receives the current context and returns a context, so an implementation can hand back an
     * updated one.
     */
    DivaPlayerContext<P> onUpdateTimes(IDivaPlayerControl<P> dp, DivaPlayerContext<P> info, IDivaPlayerTimeResolver<P> tr);

    /**
     * Returns a position of type P for the requested seek; the implementation decides the value.
     */
    P onSeekCalled(IDivaPlayerControl<P> dp, P position, IDivaPlayerTimeResolver<P> tr);

    void onVideoEnded(IDivaPlayerControl<P> dp, IDivaPlayerTimeResolver<P> tr);
}
