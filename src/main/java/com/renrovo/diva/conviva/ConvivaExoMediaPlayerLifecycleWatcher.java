/*
 * Opens one Conviva monitoring session for each prepared media, on a client that is created on
 * first use and kept across medias. created() runs after injection and loads the settings that
 * every later callback reads. Prepare, destroy and deInitClient each close the current session
 * first, so at most one session is open at a time. Errors are reported only while a session is
 * open.
 */
package com.renrovo.diva.conviva;

import android.content.Context;

import com.conviva.api.Client;
import com.conviva.api.ContentMetadata;
import com.renrovo.commons.common.IProductLogger;
import com.renrovo.commons.common.LoggingLevel;
import com.renrovo.commons.ioc.IInjector;
import com.renrovo.core.interfaces.IReaderMediaTrackingSettings;
import com.renrovo.path.IPathComposer;
import com.renrovo.playback.interfaces.IMediaPlayer;
import com.renrovo.playback.interfaces.IMediaPlayerLifecycleWatcher;
import com.renrovo.settings.ConvivaSettings;
import com.renrovo.settings.ISettingsProvider;

/**
 * Conviva media tracking watcher bound by ModuleConvivaExo: a client of the settings' customer key and gateway,
 * a session for each prepared media with the video's metadata, the player's errors reported on it;
 * the session ends with the media and the client when the player closes.
 */
public class ConvivaExoMediaPlayerLifecycleWatcher implements IMediaPlayerLifecycleWatcher {

    @IInjector.Inject
    private Context context;
    @IInjector.Inject
    private ISettingsProvider settingsProvider;
    @IInjector.Inject
    private IPathComposer pathComposer;
    @IInjector.Inject
    private IReaderMediaTrackingSettings readerMediaTrackingSettings;
    @IInjector.Inject
    private IProductLogger logger;

    private ConvivaSettings convivaSettings;
    private Client client;
    /**
     * -1 means no session is open; releaseSession and onMediaPlayerError test for it before they
     * use the client.
     */
    private int sessionKey = -1;

    @IInjector.InjectCompleted
    protected void created() {
        convivaSettings = settingsProvider.pull(ConvivaSettings.class);
    }

    @Override
    public void onMediaPlayerPrepared(IMediaPlayer mediaPlayer) {
        try {
            // Built once and reused for later medias until deInitClient releases it. If the
            // constructor throws, client stays null and the next prepare tries again.
            if (client == null)
                client = new Client(convivaSettings.customerKey, convivaSettings.gatewayUrl, AndroidSystemInterfaceFactoryDiva.build(context,
                        pathComposer.compose(ConvivaSettings.FRAMEWORKVERSION), ConvivaSettings.FRAMEWORKNAME));
            // Closes the previous media's session, if there is one, before sessionKey is
            // overwritten below.
            releaseSession();

            ContentMetadata metadata = new ContentMetadata();
            metadata.assetName = pathComposer.compose(convivaSettings.assetName);
            metadata.viewerId = pathComposer.compose(convivaSettings.viewerId);
            metadata.playerName = pathComposer.compose(convivaSettings.playerName);
            // Unlike the three names above, the CDN name is used as given and does not go through
            // the path composer.
            metadata.cdnName = convivaSettings.cdnName;
            metadata.tags = readerMediaTrackingSettings.transformSettingIntoMetaDataHashMap(convivaSettings.metadataTag);
            sessionKey = client.createSession(metadata);
        } catch (Exception e) {
            logger.deliverLog(LoggingLevel.STANDARD, "Conviva client not created: " + e.getMessage(), "error", "media tracking");
        }
    }

    @Override
    public void onMediaPlayerError(IMediaPlayer mediaPlayer) {
        if (sessionKey != -1)
            client.reportError(sessionKey, ConvivaSettings.PLAYER_ERROR);
    }

    @Override
    public void onMediaPlayerDestroy(IMediaPlayer mediaPlayer) {
        releaseSession();
    }

    @Override
    public void deInitClient() {
        releaseSession();
        // The session is cleaned up before the client is released, because cleanupSession goes
        // through the client.
        if (client != null) {
            client.release();
            client = null;
        }
    }

    @Override
    public String getVersionPluginMediaTracking() {
        return "Conviva";
    }

    private void releaseSession() {
        if (sessionKey != -1) {
            client.cleanupSession(sessionKey);
            sessionKey = -1;
        }
    }
}
