/*
 * Receives a media player's prepared, error and destroy events. It can also be deinitialized and
 * reports the version of its tracking plugin.
 */
package com.renrovo.playback.interfaces;

public interface IMediaPlayerLifecycleWatcher {


    void onMediaPlayerPrepared (IMediaPlayer mediaPlayer);
    void onMediaPlayerError (IMediaPlayer mediaPlayer);

    void onMediaPlayerDestroy (IMediaPlayer mediaPlayer);
    void deInitClient ();

    String getVersionPluginMediaTracking ();
}
