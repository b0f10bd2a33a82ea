/*
 * Picks the player behavior to use for a given video's data.
 */
package com.renrovo.playback.interfaces;

import com.renrovo.commons.interactive.VideoData;

public interface IDivaPlayerBehaviorSelector<P> {
    IDivaPlayerBehavior<P> getBehavior(VideoData vd);
}
