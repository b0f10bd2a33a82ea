/*
 * Sets an audio list from VideoData, takes change notices as TrackPanel lists, and exposes those
 * lists through the observable from audioPanelSubject.
 */
package com.renrovo.core.interfaces;

import com.renrovo.commons.interactive.VideoData;
import com.renrovo.commons.reactive.IObservable;
import com.renrovo.panel.TrackPanel;

import java.util.List;

public interface IAudioModule {

    void setAudioList(VideoData videoData);

    void setCookiePrevious(String cookiePrevious);

    void notifyAudioChanged(List<TrackPanel> audioLists);

    IObservable<List<TrackPanel>> audioPanelSubject();
}
