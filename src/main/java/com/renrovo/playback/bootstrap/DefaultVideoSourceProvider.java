/*
 * Returns the video's source string unchanged, with no protection or rewriting applied.
 */
package com.renrovo.playback.bootstrap;

import com.renrovo.commons.interactive.VideoData;
import com.renrovo.playback.interfaces.IVideoSourceProtector;

public class DefaultVideoSourceProvider implements IVideoSourceProtector {
    
    @Override
public String videoSourceFor(VideoData vd) {
    return vd.videosource;
}}
