/*
 * Mutable holder for a list of VideoData. The shared empty instance's list can itself be modified.
 */
package com.renrovo.multicam;

import com.renrovo.commons.interactive.VideoData;

import java.util.ArrayList;
import java.util.List;

public class VideoMrss {
    public static final String empty_string = "";
    public static final VideoMrss empty = new VideoMrss();

    public final List<VideoData> videos = new ArrayList<VideoData>();

}
