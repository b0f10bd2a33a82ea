/*
 * Turns one media player's status stream, and app lifecycle changes, into HeartbeatTrackData
 * notifications for java.util.Observable observers. setMediaPlayer subscribes to the player's
 * status subject and maps keyed PlayerInfo values to track events, and clearSubscription detaches
 * it so that another player can be set. A lifecycle listener registered in the constructor clears
 * the subscription and sends VIDEO_UNLOAD when the app is destroyed. isFirstPlay is shared state
 * that limits VIDEO_LOAD to the first play of the instance.
 */
package com.renrovo.diva.android.heartbeat.analytics;

import android.content.Context;
import android.util.Log;

import com.renrovo.commons.common.IProductLogger;
import com.renrovo.commons.common.LoggingLevel;
import com.renrovo.commons.reactive.IDisposable;
import com.renrovo.commons.reactive.Observables;
import com.renrovo.commons.reactive.Observer;
import com.renrovo.core.interfaces.ILifeCycleManager;
import com.renrovo.diva.android.heartbeat.HeartbeatSettings;
import com.renrovo.diva.android.heartbeat.analytics.dto.HeartbeatTrackData;
import com.renrovo.playback.PlayerInfo;
import com.renrovo.playback.interfaces.IMediaPlayer;

import java.util.HashMap;
import java.util.Map;
import java.util.Observable;

/**
 * <h1>
 * Heartbeat Plugin class.
 * </h1>

 * <p>
 * Manage and call track method .
 *
 * </p>
 *
 *
 */
public class HeartbeatPlugin extends Observable {

    //parameters
    private String xmlLocation;
    private String viewerId;
    private HashMap<String, String> videoMetaData;
    private Context context;

    //others
    private final IProductLogger logger;
    private IMediaPlayer player;
    private IDisposable subscriptionEvent;
    /**
     * Set to true only in the constructor and cleared on the first D3_PLAY, so VIDEO_LOAD is sent
     * at most once per instance, even across player changes.
     */
    private boolean isFirstPlay;
    /**
     * Holds the latest value seen for the serverIP and FPS keys; a later value for the same key
     * overwrites the earlier one.
     */
    private Map<String, String>  mapPluginPlayerInfo;

    /// Constructor
    public HeartbeatPlugin(Context context, String xmlLocation, String viewerId, ILifeCycleManager mediator, IProductLogger logger, HashMap<String, String> videoMetaData) {
        this.xmlLocation = xmlLocation;
        this.viewerId = viewerId;
        this.context = context;
        this.logger = logger;
        this.isFirstPlay = true;
        this.videoMetaData = videoMetaData;
        this.mapPluginPlayerInfo = new HashMap<String, String>();

        // On Destroyed, the player subscription is dropped before VIDEO_UNLOAD is sent, so no
        // further player events follow the unload. Background only logs.
        mediator.addListener(new ILifeCycleManager.ILifeCycleListener() {

            @Override
            public void onStatuChanged(ILifeCycleManager.State old, ILifeCycleManager.State newS) {

                Log.d(HeartbeatSettings.LOG_TAG, "State: " + newS);

                switch (newS) {
                    case Background:
                        logger.deliverLog(LoggingLevel.DEBUG, "background", "info", "media_analytics_Plugin");
                        break;

                    case Destroyed:
                        logger.deliverLog(LoggingLevel.DEBUG, "destroy", "info", "media_analytics_Plugin");
                        clearSubscription();
                        endSession();
                        break;

                    default:
                        break;
                }


            }
        });

    }

    /**
     * Accepts a player only when none is attached; further calls are ignored until
     * clearSubscription resets player to null.
     */
    public void setMediaPlayer(IMediaPlayer player) {

        if (this.player != null) return;

        this.player = player;

        subscriptionEvent = Observables.from(this.player.getStatusSubject()).subscribe(new Observer<PlayerInfo>() {

            @Override
            public void onNext(PlayerInfo value) {

                Log.d(HeartbeatSettings.LOG_TAG, "PLAYER EVENT: " + value.keyInfo);

                // For player-data keys, the value is both cached and sent as UPDATE_PLAYER_DATA
                // with a two-entry map. For example, keyInfo FPS with valueInfo 25 produces
                // {key=FPS, value=25}.
                if (value.keyInfo.equals("serverIP")) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("key", value.keyInfo.toString());
                    map.put("value", value.valueInfo);
                    mapPluginPlayerInfo.put(value.keyInfo.toString(), value.valueInfo);
                    // java.util.Observable notifies observers only when the changed flag is set
                    // and clears the flag afterwards, so every notifyObservers call here needs its
                    // own setChanged.
                    setChanged();
                    notifyObservers(new HeartbeatTrackData(HeartbeatTrackEvent.UPDATE_PLAYER_DATA, map));
                }
                if (value.keyInfo.equals("FPS")) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("key", value.keyInfo.toString());
                    map.put("value", value.valueInfo);
                    mapPluginPlayerInfo.put(value.keyInfo.toString(), value.valueInfo);
                    setChanged();
                    notifyObservers(new HeartbeatTrackData(HeartbeatTrackEvent.UPDATE_PLAYER_DATA, map));
                }

                //// TRACK PLAYER EVENTS HEARBEAT ////

                if (value.keyInfo.toString().equals("D3_PLAY")) {


                    //load video
                    if (isFirstPlay) {
                        // On the first D3_PLAY, VIDEO_LOAD carries videoMetaData and is sent
                        // before SESSION_START.
                        isFirstPlay = false;
                        setChanged();
                        notifyObservers(new HeartbeatTrackData(HeartbeatTrackEvent.VIDEO_LOAD, videoMetaData));
                    }

                    // Every D3_PLAY, first or not, sends SESSION_START followed by PLAY, so the
                    // first play yields three events and each later play yields two.
                    setChanged();
                    notifyObservers(new HeartbeatTrackData(HeartbeatTrackEvent.SESSION_START));

                    setChanged();
                    notifyObservers(new HeartbeatTrackData(HeartbeatTrackEvent.PLAY));

                }

                if (value.keyInfo.toString().equals("D3_PAUSE")) {
                    setChanged();
                    notifyObservers(new HeartbeatTrackData(HeartbeatTrackEvent.PAUSE));
                }

                // A resume is reported as PLAY, the same event used for a fresh play.
                if (value.keyInfo.toString().equals("D3_RESUME")) {
                    setChanged();
                    notifyObservers(new HeartbeatTrackData(HeartbeatTrackEvent.PLAY));
                }

                if (value.keyInfo.toString().equals("D3_SEEK_START")) {
                    setChanged();
                    notifyObservers(new HeartbeatTrackData(HeartbeatTrackEvent.SEEK_START));
                }

                if (value.keyInfo.toString().equals("D3_SEEK_END")) {
                    setChanged();
                    notifyObservers(new HeartbeatTrackData(HeartbeatTrackEvent.SEEK_COMPLETE));
                }



                // Any player error is reported with the fixed detail string shown here, not with
                // data taken from the PlayerInfo.
                if (value.keyInfo.toString().equals("D3_ERROR")) {
                    setChanged();
                    notifyObservers(new HeartbeatTrackData(HeartbeatTrackEvent.ERROR_VIDEO_PLAYER, "streamNotFound"));
                }

                if (value.keyInfo.toString().equals("D3_END_PLAY")) {
                    setChanged();
                    notifyObservers(new HeartbeatTrackData(HeartbeatTrackEvent.COMPLETE));
                }

                if (value.keyInfo.toString().equals("D3_BUFFER_START")) {
                    setChanged();
                    notifyObservers(new HeartbeatTrackData(HeartbeatTrackEvent.BUFFER_START));
                }

                if (value.keyInfo.toString().equals("D3_BUFFER_END")) {
                    setChanged();
                    notifyObservers(new HeartbeatTrackData(HeartbeatTrackEvent.BUFFER_COMPLETE));
                }



            }
        });
    }

    /**
     * With nothing attached this changes nothing. Afterwards getPlayer returns null and
     * setMediaPlayer accepts a new player.
     */
    public void clearSubscription() {
        if (subscriptionEvent != null) {
            subscriptionEvent.dispose();
            subscriptionEvent = null;
        }
        if (player != null) {
            player = null;
        }
    }

    /**
     * Only notifies observers and leaves the player subscription in place, so a caller that needs
     * both clears the subscription first, as the Destroyed branch does.
     */
    public void endSession() {
        setChanged();
        notifyObservers(new HeartbeatTrackData(HeartbeatTrackEvent.VIDEO_UNLOAD));
    }

    public IMediaPlayer getPlayer() {
        return player;
    }


}
