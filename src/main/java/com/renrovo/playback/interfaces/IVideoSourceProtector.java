/*
 * Gives the source string to play for a video's data.
 */
package com.renrovo.playback.interfaces;

import com.renrovo.commons.interactive.VideoData;

public interface IVideoSourceProtector {
    String videoSourceFor(VideoData vd);
}
