/*
 * Connects media-player lifecycle callbacks to heartbeat tracking. After injection, created builds
 * one HeartbeatPlugin and a VideoAnalyticsProvider that observes it, and it keeps the latest
 * VideoData from an injected stream. Each prepared or error callback detaches the plugin from its
 * earlier player and attaches the new one, so that player's status events become tracking events
 * for the provider. dispose tears down the video-data subscription and the provider.
 */
package com.renrovo.diva.android.heartbeat;

import android.content.Context;

import com.renrovo.commons.common.IProductLogger;
import com.renrovo.commons.common.LoggingLevel;
import com.renrovo.commons.interactive.VideoData;
import com.renrovo.commons.ioc.IInjector;
import com.renrovo.commons.reactive.IDisposable;
import com.renrovo.commons.reactive.IObservable;
import com.renrovo.commons.reactive.Observer;
import com.renrovo.core.interfaces.ILifeCycleManager;
import com.renrovo.diva.android.heartbeat.analytics.HeartbeatPlugin;
import com.renrovo.diva.android.heartbeat.analytics.VideoAnalyticsProvider;
import com.renrovo.playback.interfaces.IMediaPlayer;
import com.renrovo.playback.interfaces.IMediaPlayerLifecycleWatcher;

public class AdobeHeartbeatMediaPlayerLifecycleWatcher implements IMediaPlayerLifecycleWatcher, IDisposable {
    @IInjector.Inject
    private ILifeCycleManager mediator;
    @IInjector.Inject
    private IProductLogger logger;
    @IInjector.Inject
    private Context context;
    @IInjector.Inject
    private IObservable<VideoData> videoDatas;
    @IInjector.Inject
    private HeartbeatSettings heartbeatSettings;
    private VideoData currentVideoData = VideoData.Empty;

    private HeartbeatPlugin heartbeatPlugin;
    private String xmlLocation;
    private String viewerId;
    private VideoAnalyticsProvider videoAnalyticsProvider;
    private IDisposable videoDataSubscription;

    /**
     * Runs once the injector has filled the injected fields, so context, mediator, logger and
     * heartbeatSettings are usable here. heartbeatSettings.videoMetaData becomes the metadata that
     * is later sent with VIDEO_LOAD.
     */
    @IInjector.InjectCompleted
    protected void created() {
        heartbeatPlugin = new HeartbeatPlugin(context, xmlLocation, viewerId, mediator, logger, heartbeatSettings.videoMetaData);
        videoAnalyticsProvider = new VideoAnalyticsProvider(context, heartbeatSettings, heartbeatPlugin);
        // Without this registration the provider would receive none of the plugin's notifications.
        heartbeatPlugin.addObserver( videoAnalyticsProvider);
        videoDataSubscription = videoDatas.subscribe(new Observer<VideoData>() {
            @Override
            public void onNext(VideoData obj) {
                currentVideoData = obj;
            }
        });
    }

    @Override
    public String getVersionPluginMediaTracking() {
        return null;
    }

    @Override
    public void deInitClient() {

    }

    @Override
    public void onMediaPlayerPrepared( IMediaPlayer mediaPlayer ) {
        this.logger.deliverLog(LoggingLevel.DEBUG, "onPlayer prepared", "info", "media tracking");
        createSession();
        // setMediaPlayer ignores a call while a player is still attached, so the old subscription
        // and player must be cleared first for the new player to take effect.
        heartbeatPlugin.clearSubscription();
        heartbeatPlugin.setMediaPlayer(mediaPlayer);

    }

    @Override
    public void onMediaPlayerDestroy( IMediaPlayer mediaPlayer ) {
        this.logger.deliverLog(LoggingLevel.DEBUG, "onPlayer destroyed", "info", "media tracking");
    }

    @Override
    public void onMediaPlayerError( IMediaPlayer mediaPlayer ) {
        this.logger.deliverLog(LoggingLevel.DEBUG, "onPlayer error", "info", "media tracking");
        // Uses the same reattach sequence as onMediaPlayerPrepared, so the plugin is bound to this
        // player after an error.
        createSession();
        heartbeatPlugin.clearSubscription();
        heartbeatPlugin.setMediaPlayer(mediaPlayer);
    }

    private void createSession() {

    }


    /**
     * Each step is null-checked and then nulls its field, so a second dispose does nothing. The
     * provider is removed from the plugin's observers before it is destroyed.
     */
    private void destroySession() {
        if (videoDataSubscription != null) {
            videoDataSubscription.dispose();
            videoDataSubscription = null;
        }
        if (videoAnalyticsProvider != null) {
            heartbeatPlugin.deleteObserver( videoAnalyticsProvider);
            videoAnalyticsProvider.destroy();
            videoAnalyticsProvider = null;
        }
    }

    @Override
    public void dispose() {
        destroySession();
    }
}
