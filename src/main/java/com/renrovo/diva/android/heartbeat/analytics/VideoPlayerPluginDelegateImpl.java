/*
 * Supplies the video player plugin with video, ad break, ad, chapter and quality data on request.
 * Video data comes from a mutable key/value map shared with the caller and changed through
 * updateVideoData. The playhead comes from the player returned by the heartbeat plugin. Ad, ad
 * break and QoS values are fixed constants. The constructor also loads a properties resource into
 * videoPlayerPluginDataProp.
 */
package com.renrovo.diva.android.heartbeat.analytics;

import android.util.Log;

import com.adobe.primetime.va.plugins.videoplayer.AdBreakInfo;
import com.adobe.primetime.va.plugins.videoplayer.AdInfo;
import com.adobe.primetime.va.plugins.videoplayer.ChapterInfo;
import com.adobe.primetime.va.plugins.videoplayer.QoSInfo;
import com.adobe.primetime.va.plugins.videoplayer.VideoInfo;
import com.adobe.primetime.va.plugins.videoplayer.VideoPlayerPluginDelegate;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * This class collects mandatory and optional data necessary in case of an
 * Adobe's Heartbeat Tracking and pass it to the VideoPlayerPlugin
 */
public class VideoPlayerPluginDelegateImpl extends VideoPlayerPluginDelegate {
    private static final String VIDEO_INFO_ID = "forgeid";
    private static final String VIDEO_INFO_LENGTH = "duration";
    private static final String VIDEO_INFO_PLAYER_NAME = "playername";
    private static final String VIDEO_INFO_PLAYER_NAME_FROM_PROP = "videoinfo.player.name";
    private static final String VIDEO_INFO_STREAM_TYPE = "streamtype";
    private static final String VIDEO_INFO_TITLE = "title";

    private Properties videoPlayerPluginDataProp;
    private Map<String, String> videoData;
    private HeartbeatPlugin heartbeatPlugin;
    private VideoInfo videoInfo;

    public VideoPlayerPluginDelegateImpl(HashMap<String, String> videoData, HeartbeatPlugin heartbeatPlugin) {
        Log.d("MM","videoData from diva: keySet: " + videoData.keySet() );
        this.videoData = videoData;
        this.heartbeatPlugin = heartbeatPlugin;
    	videoPlayerPluginDataProp = new Properties();
    	videoInfo = new VideoInfo();
    	try {
	         // A missing resource yields a null stream, which load rejects. Any such failure is
	         // caught and logged, leaving the properties empty.
	         InputStream is = VideoPlayerPluginDelegateImpl.class.getResourceAsStream("/assets/VideoPlayerPluginData.properties");
	         videoPlayerPluginDataProp.load(is); 
	        Log.d("MM","videoPlayerPluginDataProp keySet: " + videoPlayerPluginDataProp.keySet() );
    	} catch (Exception e) { 
    		Log.e("MM","VideoPlayerPluginData.properties load error: " + e.getMessage());
    	}
    }
    
    /**
     * Synchronized on this delegate, so concurrent callers put one at a time into the map given to
     * the constructor.
     */
    public synchronized void updateVideoData (String key, String value) {
        Log.d("MM","Update videoData key-value = " + key + "=" + value);
        this.videoData.put(key, value);
	}

	@Override
	public VideoInfo getVideoInfo() {
        // Builds a fresh VideoInfo from the current map on each call, so values updated since the
        // last call are picked up.
        VideoInfo videoInfo = new VideoInfo();

        // A missing title or id falls back to a fixed marker string rather than null.
        videoInfo.name=videoData.get("title")==null?"ERR TITOLO":videoData.get("title");
        videoInfo.id=videoData.get("forgeid")==null?"ERR ID":videoData.get("forgeid");
        // Duration is parsed only when isValidDuration accepts it: "95.5" gives 95.5, while a
        // missing, empty or "abc" value gives 0.
        videoInfo.length=(isValidDuration(videoData.get("duration"))?Double.parseDouble(videoData.get("duration")):0);

        videoInfo.playerName = videoData.get("playername");
        videoInfo.streamType = videoData.get("streamtype");

        // Without a player, the playhead is wall-clock seconds since the epoch. With one, the
        // position is divided by 1000 in whole-number arithmetic before the cast, so 12345 becomes
        // 12.0.
        if (heartbeatPlugin.getPlayer() == null) {
            videoInfo.playhead = (double) (System.currentTimeMillis()/1000l);
        } else {
            videoInfo.playhead = (double) (heartbeatPlugin.getPlayer().getCurrentPosition()/1000l);
        }

        return videoInfo;
    }

    /**
     * Returns true only for a non-null, non-empty string that Double.valueOf accepts.
     */
    private boolean isValidDuration(String durationAsString) {
        // check if duration is a valid double
        boolean success = durationAsString!=null && !durationAsString.equalsIgnoreCase("");
        if (success) {
            try {
                Double.valueOf(durationAsString);
            } catch (NumberFormatException ex) {
                success = false;
            }
        }
        return success;
    }

	@Override
	public AdBreakInfo getAdBreakInfo() {
		
		// Every field is a constant, so nothing in the video map affects the ad break reported.
		AdBreakInfo adBreakInfo = new AdBreakInfo();
		
		
		adBreakInfo.name = "FirstAd-Break";
		adBreakInfo.position = 1L;
		adBreakInfo.playerName = "testPlayerNameAd-Break";
		adBreakInfo.startTime = 0.0D;
		
		return adBreakInfo;
	}

	@Override
	public AdInfo getAdInfo() {

		// Returns the same fixed values on every call, whatever ad metadata was set on the
		// analytics plugin.
		AdInfo adInfo = new AdInfo();

		adInfo.id = "001";
		adInfo.name = "Samplead";
		adInfo.length = 4.0D;
		adInfo.position = 1L;
		
		return adInfo;
	}

	@Override
	public ChapterInfo getChapterInfo() {
		ChapterInfo chapterInfo = new ChapterInfo();
		chapterInfo.length = 2000D;
		chapterInfo.name = "testChapterName";

		Long position;
		// headPosition is parsed as a whole number. If it is missing or not an integer, for
		// example "12.5", parsing throws and the position becomes 0.
		try {
			position = Long.valueOf(videoData.get("headPosition"));
		} catch (Exception e) {
			position = 0L;
		}
		chapterInfo.position = position;

		chapterInfo.startTime = 10D;
		return chapterInfo;
	}

	@Override
	public QoSInfo getQoSInfo() {
		// Fixed QoS values, the same on every call.
		QoSInfo qoSInfo = new QoSInfo();
		
		qoSInfo.bitrate = 300L;
		qoSInfo.droppedFrames = 2L;
		qoSInfo.fps = 60D;
		qoSInfo.startupTime = 2D;

		return qoSInfo;
	}

}
