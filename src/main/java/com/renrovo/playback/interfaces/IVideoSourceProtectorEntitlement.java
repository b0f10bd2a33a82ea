/*
 * Gives the source string for a video's data, with or without an entitlement.
 */
package com.renrovo.playback.interfaces;

import com.renrovo.commons.interactive.VideoData;

public interface IVideoSourceProtectorEntitlement {
    String videoSourceForEntitlement(VideoData vd, boolean useEntitlement);
}
