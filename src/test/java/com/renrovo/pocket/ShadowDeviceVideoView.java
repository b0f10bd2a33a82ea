package com.renrovo.pocket;

import android.widget.VideoView;

import org.robolectric.annotation.Implements;

/**
 * The host's part: a VideoView plays as on a device, through the media player on the surface the window
 * gives it (see ShadowVideoSurfaceView), instead of Robolectric's VideoView that plays nothing.
 */
@Implements(VideoView.class)
public class ShadowDeviceVideoView extends ShadowVideoSurfaceView {
}
