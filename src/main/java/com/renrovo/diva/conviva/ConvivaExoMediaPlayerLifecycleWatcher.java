package com.renrovo.diva.conviva;

import com.renrovo.playback.interfaces.IMediaPlayer;
import com.renrovo.playback.interfaces.IMediaPlayerLifecycleWatcher;

/**
 * Conviva media tracking watcher bound by ModuleConvivaExo; no Conviva client is bundled,
 * so it reports nothing.
 */
public class ConvivaExoMediaPlayerLifecycleWatcher implements IMediaPlayerLifecycleWatcher {

    @Override
    public void onMediaPlayerPrepared(IMediaPlayer mediaPlayer) {

    }

    @Override
    public void onMediaPlayerError(IMediaPlayer mediaPlayer) {

    }

    @Override
    public void onMediaPlayerDestroy(IMediaPlayer mediaPlayer) {

    }

    @Override
    public void deInitClient() {

    }

    @Override
    public String getVersionPluginMediaTracking() {
        return null;
    }
}
