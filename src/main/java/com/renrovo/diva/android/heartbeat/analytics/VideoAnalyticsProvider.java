/*
 * Bridges player events to the Adobe video heartbeat SDK. The constructor builds and configures
 * the video player, Adobe Analytics and Adobe Heartbeat plugins from a HeartbeatSettings and hands
 * all three to one Heartbeat instance. As an Observer, update receives HeartbeatTrackData, drops
 * any event not listed in the settings, and turns each remaining event into the matching track
 * call. Where metadata is given, it is attached to the analytics plugin before the call. destroy
 * tears the Heartbeat down and releases the plugins.
 */
package com.renrovo.diva.android.heartbeat.analytics;

import android.content.Context;
import android.util.Log;

import com.adobe.mobile.Config;
import com.adobe.primetime.core.ICallback;
import com.adobe.primetime.core.plugin.IPlugin;
import com.adobe.primetime.va.Heartbeat;
import com.adobe.primetime.va.plugins.aa.AdobeAnalyticsPlugin;
import com.adobe.primetime.va.plugins.aa.AdobeAnalyticsPluginConfig;
import com.adobe.primetime.va.plugins.ah.AdobeHeartbeatPlugin;
import com.adobe.primetime.va.plugins.ah.AdobeHeartbeatPluginConfig;
import com.adobe.primetime.va.plugins.videoplayer.VideoPlayerPlugin;
import com.adobe.primetime.va.plugins.videoplayer.VideoPlayerPluginConfig;
import com.renrovo.diva.android.heartbeat.HeartbeatSettings;
import com.renrovo.diva.android.heartbeat.analytics.dto.HeartbeatTrackData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * This class is an observer and provide access to AdobeAnalyticPlugin.
 */
public class VideoAnalyticsProvider implements Observer {

	private Heartbeat _heartbeat;

	private VideoPlayerPlugin _playerPlugin;

	/**
	 * Kept as its concrete type, besides being wrapped by the player plugin, so update and
	 * updateVideoPlayerData can push key/value changes into the data the plugin reads.
	 */
	private VideoPlayerPluginDelegateImpl _videoPlayerPluginDelegate;

	private AdobeAnalyticsPlugin _aaPlugin;

	private AdobeHeartbeatPlugin _ahPlugin;

    private HeartbeatPlugin heartbeatPlugin;

	/**
	 * Source of the trackEventList that isToTrack uses to filter every incoming event.
	 */
	private HeartbeatSettings heartbeatSettings;

    public VideoAnalyticsProvider(Context ctx, HeartbeatSettings heartbeatSettings, HeartbeatPlugin heartbeatPlugin) {
        // Uses the application context rather than the one passed in, which may belong to a
        // short-lived component.
        Config.setContext(ctx.getApplicationContext());
        this.heartbeatPlugin = heartbeatPlugin;
        List<IPlugin> plugins = new ArrayList<IPlugin>();

        // ADOBE PLUGIN: VideoPlayer.
        _videoPlayerPluginDelegate = new VideoPlayerPluginDelegateImpl(heartbeatSettings.videoInfoData, this.heartbeatPlugin);
        // The delegate built just above stores the settings' own videoInfoData map, not a copy, so
        // later updates through it also change that map.
        _playerPlugin = new VideoPlayerPlugin(_videoPlayerPluginDelegate);
        VideoPlayerPluginConfig playerPluginConfig = new VideoPlayerPluginConfig();
        playerPluginConfig.debugLogging = false;
        _playerPlugin.configure(playerPluginConfig);
        plugins.add(_playerPlugin);

        // ADOBE PLUGIN: AA plugin.
        Config.setUserIdentifier(heartbeatSettings.additionalData.userIdentifier);
        _aaPlugin = new AdobeAnalyticsPlugin(new AdobeAnalyticsPluginDelegateImpl());
        AdobeAnalyticsPluginConfig aaPluginConfig = new AdobeAnalyticsPluginConfig();
        aaPluginConfig.channel = heartbeatSettings.additionalData.channel;
        aaPluginConfig.debugLogging = false;
        _aaPlugin.configure(aaPluginConfig);
        plugins.add(_aaPlugin);

        // ADOBE PLUGIN: Heartbeat plugin.
        _ahPlugin = new AdobeHeartbeatPlugin(new AdobeHeartbeatPluginDelegateImpl());
        AdobeHeartbeatPluginConfig ahPluginConfig = new AdobeHeartbeatPluginConfig(heartbeatSettings.additionalData.server, heartbeatSettings.additionalData.publisher);
        ahPluginConfig.ovp = heartbeatSettings.additionalData.ovp;
        ahPluginConfig.sdk = heartbeatSettings.additionalData.sdk;
        ahPluginConfig.debugLogging = false;
        _ahPlugin.configure(ahPluginConfig);
        plugins.add(_ahPlugin);

        // Initialize heartbeat with all plugins.
        _heartbeat = new Heartbeat(new HeartbeatDelegateImpl(), plugins);

        // Assigned only after the Heartbeat is built, and isToTrack reads it, so update must not
        // run before the constructor returns.
        this.heartbeatSettings = heartbeatSettings;
    }

	/**
	 * The null check makes a second call a no-op. Afterwards update still dereferences the nulled
	 * plugin fields, so no events may be delivered once this has run.
	 */
	public void destroy() {
		if (_heartbeat != null) {
			_heartbeat.destroy();
			_heartbeat = null;
			_aaPlugin = null;
			_playerPlugin = null;
			_ahPlugin = null;
		}
	}
	
	@Override
	public void update(Observable observable, Object data) {
		
		// The cast assumes the observable only notifies with HeartbeatTrackData. Any other payload
		// throws ClassCastException, and a null payload throws on the next line.
		HeartbeatTrackData htData = (HeartbeatTrackData) data;
		HeartbeatTrackEvent playerEvent = htData.getEvent();
		HashMap<String, String> extraData = htData.getExtraData();

		if (isToTrack(playerEvent)) { // if eventType NOT in settings-list,
										// don't track it!

			switch (playerEvent) {

			case UPDATE_PLAYER_DATA:
				// Expects extraData to hold the entries "key" and "value"; unlike the metadata
				// cases, the map is not null-checked here.
				_videoPlayerPluginDelegate.updateVideoData(extraData.get("key"), 
						extraData.get("value"));
				break;

			case VIDEO_LOAD:
				Log.d("HeartBeatTrack", "Video loaded. (track)");
				if (extraData != null) {
                    // Metadata is set before trackVideoLoad. When the map is null, no metadata
                    // call is made at all.
                    _aaPlugin.setVideoMetadata(extraData);
                }
				_playerPlugin.trackVideoLoad();
				break;

			case VIDEO_UNLOAD:
				Log.d("HeartBeatTrack", "Video unloaded. (track)");
				_playerPlugin.trackVideoUnload();
				break;

			case SESSION_START:
				Log.d("HeartBeatTrack", "Session started. (track)");
				_playerPlugin.trackSessionStart();
				break;

			case PLAY:
				Log.d("HeartBeatTrack", "Playback started. (track)");
				_playerPlugin.trackPlay();
                // A PLAY event also reports a session start right after the play.
                _playerPlugin.trackSessionStart();
				break;

			case PAUSE:
				Log.d("HeartBeatTrack", "Playback paused. (track)");
				_playerPlugin.trackPause();
				break;         
                
			case COMPLETE:
				Log.d("HeartBeatTrack", "Playback completed. (track)");

                // The callback only logs and returns null.
                ICallback completeCallback = new ICallback() {
					@Override
					public Object call(Object param) {
						Log.d("HeartBeatTrack", "The completion of the content has been tracked.");

                        return null;
					}
				};
				_playerPlugin.trackComplete(completeCallback);
                break;

            case SEEK_START:
				Log.d("HeartBeatTrack", "Seek started. (track)");
				_playerPlugin.trackSeekStart();
				break;

			case SEEK_COMPLETE:
				Log.d("HeartBeatTrack", "Seek completed. (track)");
				_playerPlugin.trackSeekComplete();
				break;

			case BUFFER_START:
				Log.d("HeartBeatTrack", "Buffer started. (track)");
				_playerPlugin.trackBufferStart();
				break;

			case BUFFER_COMPLETE:
				Log.d("HeartBeatTrack", "Buffer completed. (track)");
				_playerPlugin.trackBufferComplete();
				break;

			case AD_START:
				Log.d("HeartBeatTrack", "Ad started. (track)");
				if (extraData != null) {
                    _aaPlugin.setAdMetadata(extraData);
                }
				_playerPlugin.trackAdStart();

				break;

			case AD_COMPLETE:
				Log.d("HeartBeatTrack", "Ad completed. (track)");
				_playerPlugin.trackAdComplete();

				break;

			case CHAPTER_START:
				Log.d("HeartBeatTrack", "Chapter started. (track)");
				if (extraData != null) {
                    _aaPlugin.setChapterMetadata(extraData); // chapter-level
                }
				_playerPlugin.trackChapterStart();
				break;

			case CHAPTER_COMPLETE:
				Log.d("HeartBeatTrack", "Chapter completed. (track)");
				_playerPlugin.trackChapterComplete();
				break;

			case QOS_BITRATE_CHANGE:
				Log.d("HeartBeatTrack", "Bitrate Change . (track)");
				_playerPlugin.trackBitrateChange();
				break;

			case ERROR_APPLICATION:
				Log.d("HeartBeatTrack", "Error Application. (track)");
				// Both error cases pass the event's error id through unchanged.
				_playerPlugin.trackApplicationError(htData.getErrId());
				break;

			case ERROR_VIDEO_PLAYER:
				Log.d("HeartBeatTrack", "Error Video Player. (track)");
				_playerPlugin.trackVideoPlayerError(htData.getErrId());
				break;
				
			default:
				// Reached only for events present in trackEventList that have no case above; they
				// are logged and not tracked.
				Log.d("HeartBeatTrack", "(track) Unhandled player event: " + playerEvent.toString());

			}
		}
	}
	

	/**
	 * @param key
	 *            : key name of videoData list.
	 * @param value
	 *            : new value to set.
	 */
	public void updateVideoPlayerData(String key, String value) {
		// Same path as an UPDATE_PLAYER_DATA event, but without the trackEventList filter.
		_videoPlayerPluginDelegate.updateVideoData(key, value);
	}

	/**
	 * Check if the passed event is contained in configuration file.
	 */
	private boolean isToTrack(HeartbeatTrackEvent event) {
		// For an event missing from the list, update does nothing at all, UPDATE_PLAYER_DATA
		// included.
		return heartbeatSettings.trackEventList.contains(event);
	}

}
