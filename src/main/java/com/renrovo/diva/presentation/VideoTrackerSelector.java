/*
 * Supplies the heartbeat tracking setup. The class accessors name the plugin and settings types.
 * getSettings builds additional data from string resources and a raw JSON config, copies the
 * "OmnitureHeartbeat" map out of the custom settings, and fixes the list of tracked events. It
 * also derives the video info from that copied map.
 */
package com.renrovo.diva.presentation;

import android.content.Context;

import com.renrovo.diva.android.heartbeat.AdditionalData;
import com.renrovo.diva.android.heartbeat.HeartbeatSettings;
import com.renrovo.diva.android.heartbeat.analytics.HeartbeatTrackEvent;

import renrovo.diva.android.presentation.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoTrackerSelector {
    public static Class<?> getVideoPluginModule(){
        return HeartBeatPlugin.class;
    }
    public static Class<?> getSettingssModule(){
        return HeartbeatSettings.class;
    }
    public static HeartbeatSettings getSettings(HashMap customsettings, Context context){
        AdditionalData additionalData = new AdditionalData.Builder()
                .setChannel(context.getString(R.string.heartbeat_channel))
                .setOvp(context.getString(R.string.heartbeat_ovp))
                .setPublisher(context.getString(R.string.heartbeat_publisher))
                .setSdk(context.getString(R.string.heartbeat_sdk))
                .setServer(context.getString(R.string.heartbeat_server))
                .setUserIdentifier(context.getString(R.string.heartbeat_userIdentifier))
                .setJsonConfig(HeartbeatSettings.loadJsonDataFrom(context, R.raw.adbmobileconfig))
                .build();

        HashMap<String, String> stringSettings = new HashMap<String, String>();
        // The value is cast unchecked to a string map, and putAll throws if it is not a Map.
        // Without the key, stringSettings stays empty and getVideoInfo returns an empty map.
        if(customsettings.containsKey("OmnitureHeartbeat")) {
            stringSettings.putAll((Map<? extends String, ? extends String>) customsettings.get("OmnitureHeartbeat"));
        }

        // Nine events, in this fixed order, from VIDEO_LOAD to UPDATE_PLAYER_DATA.
        List<HeartbeatTrackEvent> trackEventList = new ArrayList<>();
        trackEventList.add(HeartbeatTrackEvent.VIDEO_LOAD);
        trackEventList.add(HeartbeatTrackEvent.PLAY);
        trackEventList.add(HeartbeatTrackEvent.PAUSE);
        trackEventList.add(HeartbeatTrackEvent.SEEK_START);
        trackEventList.add(HeartbeatTrackEvent.SEEK_COMPLETE);
        trackEventList.add(HeartbeatTrackEvent.COMPLETE);
        trackEventList.add(HeartbeatTrackEvent.VIDEO_UNLOAD);
        trackEventList.add(HeartbeatTrackEvent.SESSION_START);
        trackEventList.add(HeartbeatTrackEvent.UPDATE_PLAYER_DATA);

        return new HeartbeatSettings(stringSettings, additionalData, trackEventList ,getVideoInfo(stringSettings));
    }
    public static boolean istoBeInjected(){
        return true;
    }

    /**
     * Returns an empty map for null or empty input, so playername is set only when at least one
     * setting exists. For {"audiovideo.title":"X"}, the result is title X, playername
     * renrovo-diva, and forgeid, duration and streamtype mapped to null.
     */
    private static HashMap<String, String> getVideoInfo(HashMap<String, String> settings)
    {
        HashMap<String, String> videoInfo = new HashMap<>();

        if (settings != null && settings.size() > 0) {
            videoInfo.put("title", settings.get("audiovideo.title"));
            videoInfo.put("forgeid", settings.get("audiovideo.forgeid"));
            videoInfo.put("duration", settings.get("audiovideo.duration"));
            videoInfo.put("streamtype", settings.get("audiovideo.streamtype"));
            videoInfo.put("playername", "renrovo-diva");
        }
        return videoInfo;
    }

}
