/*
 * Describes one media track by numeric id, kind (audio, video or text) and name, all final and set
 * once in the constructor.
 */
package com.renrovo.playback;

public class TrackInfo {

    public static enum TrackType {
        Audio, Video, Text
    }

    public TrackInfo(int id, TrackType type, String name) {
        this.id = id;
        this.type = type;
        this.name = name;
    }

    public final int id;
    public final TrackType type;
    public final String name;
}
