/*
 * Creates media players from an application Context and a source given as a string or a URI. It
 * also reports the supported video formats and the plugin version. Both create overloads may throw
 * IOException.
 */
package com.renrovo.playback.interfaces;

import android.content.Context;
import android.net.Uri;

import java.io.IOException;
import java.util.List;

public interface IMediaPlayerFactory {
    IMediaPlayer create(Context application, String videoSource) throws IOException;
    IMediaPlayer create(Context application, Uri videoSource) throws IOException;

    List<String> getSupportVideoFormat();
    String getVideoPluginVersion();
}
