/*
 * Higher-level video player that joins the long-based playback commands of IVideoPlayerControl
 * with a view, a source URI, audio track and closed-caption selection, volume and visibility. It
 * raises property-change notifications, can be disposed and supports logging. Closed-caption
 * availability arrives as an observable of Boolean, which subscribers can follow.
 */
package com.renrovo.playback.interfaces;

import android.net.Uri;
import android.view.View;

import com.renrovo.commons.common.ILoggable;
import com.renrovo.commons.common.INotifyPropertyChanged;
import com.renrovo.commons.reactive.IDisposable;
import com.renrovo.commons.reactive.IObservable;
import com.renrovo.panel.TrackPanel;
import com.renrovo.playback.CapabilityVideoPlugin;
import com.renrovo.playback.TrackInfo;

import java.util.List;

public interface IVideoPlayer extends INotifyPropertyChanged, IDisposable, IVideoPlayerControl, ILoggable {
      void setView(View videoSurface);
    /**
     * Sets the source as a string, with a flag telling whether it is live.
     */
    public  void setVideoSourceInformation(String value, boolean isLive);
    public  View getView();
    public  Uri getUri();
    void setUri(Uri videoSourceUri);
    public  boolean askCapabilityVideoPlugin(CapabilityVideoPlugin capability);
    public  int getCurrentAudioTrackId();

    public List<TrackInfo> getTrackInfos();

    public void setCurrentAudioTrackName(String name);

    public void setVolume (float value);

    public void setVisible (boolean value);

    IObservable<Boolean> getSubjectCCAvailable();

    public void selectCC(TrackPanel selection);
}
