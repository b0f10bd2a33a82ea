/*
 * Immutable holder for heartbeat configuration: video metadata, video info, the AdditionalData
 * bundle and a list of track events. It also offers a helper that reads a raw Android resource
 * into a string.
 */
package com.renrovo.diva.android.heartbeat;

import android.content.Context;

import com.renrovo.diva.android.heartbeat.analytics.HeartbeatTrackEvent;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;

public class HeartbeatSettings {

    public final static String LOG_TAG = "HeartBeatTrack";
    public final AdditionalData additionalData;
    public final  List<HeartbeatTrackEvent> trackEventList;
    public final HashMap<String, String> videoMetaData;
    public final HashMap<String, String> videoInfoData;


    public HeartbeatSettings(HashMap<String, String> metadata, AdditionalData additionalData, List<HeartbeatTrackEvent> events, HashMap<String, String> infoData) {
        super();
        this.videoMetaData = metadata;
        this.additionalData = additionalData;
        this.trackEventList = events;
        this.videoInfoData = infoData;
    }

    public HeartbeatSettings() {
        // The no-argument form leaves all four fields null.
        this(null, null, null, null);
    }

    /**
     * Reads the whole resource in one call, using available() as the buffer size, and decodes it
     * with the platform default charset. If reading or decoding throws, the method returns the
     * initial empty string.
     */
    public static String loadJsonDataFrom(Context context, int id) {
        String json = "";
        InputStream is = context.getResources().openRawResource(id);
        int size;
        try {
            size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer);
        } catch (IOException ex) {
        } catch (Throwable ex) {
        }
        return json;
    }
}
