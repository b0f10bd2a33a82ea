/*
 * Builds a protected content string from VideoData and three boolean format flags.
 */
package com.renrovo.core.interfaces;

import com.renrovo.commons.interactive.VideoData;

public interface IProtectionProvider {
    String protectContent(boolean live, boolean dash, boolean widevine, VideoData videoData);
}
