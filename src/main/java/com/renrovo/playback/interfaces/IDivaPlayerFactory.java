/*
 * Builds a player control for a source URI, given whether it carries audio and video streams.
 */
package com.renrovo.playback.interfaces;

import android.net.Uri;

public interface IDivaPlayerFactory<P> {
    IDivaPlayerControl<P> createPlayerFromUri(Uri videoSource, boolean hasAudioVideoStreams);
}
