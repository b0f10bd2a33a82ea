/*
 * Generic control for a player whose positions have type P. It combines playback commands, hooks
 * for going to background and foreground, the behavior selector it consults, and the position to
 * start from. It also raises property-change notifications and can be disposed.
 */
package com.renrovo.playback.interfaces;

import android.view.View;

import com.renrovo.commons.common.INotifyPropertyChanged;
import com.renrovo.commons.reactive.IDisposable;
import com.renrovo.playback.CapabilityVideoPlugin;
import com.renrovo.playback.DivaPlayerContext;
import com.renrovo.playback.PlayerStatus;

public interface IDivaPlayerControl<P> extends INotifyPropertyChanged, IDisposable {

    boolean askCapabilityVideoPlugin(CapabilityVideoPlugin capability);

    void play();
    void pause();
    /**
     * Starts at the given position; the flag tells whether to go back to live.
     */
    void playAt(P vl, boolean resumeLive);
    void seek(P p);
    void reset();
    void setVolume(float f);
    void setVisible(boolean b);
    void registerView(View surface);
    void playLive();

    void endPlay();
    void endPlay(boolean resetUIPanel);

    void divaOnBuried();
    /**
     * Receives a nullable Long timestamp when the player comes back to the foreground.
     */
    void divaOnForeground(Long timeStamp);
    IDivaPlayerBehaviorSelector<P> getPlayerBehaviorSelector();
    void setPlayerBehaviorSelector(IDivaPlayerBehaviorSelector<P> divaPlayerBehaviorSelector);
    P getStartupPosition();
    void setStartupPosition(P startupPosition);
    DivaPlayerContext<P> getPlayerContext();
    boolean isLive();
    boolean isBuffering();
    PlayerStatus getPlayerStatus();
}
