/*
 * Config for the list-video overlay. Beyond the base default location and animation, it carries
 * the mrssPathListVideo path and a thumbnails path, both fixed at construction.
 */
package com.renrovo.multicam;

import com.renrovo.core.OverlayConfigBase;

public class OverlayMulticamListVideoConfig extends OverlayConfigBase {
    public final String mrssPathListVideo;
    public final String pathThumbnails;

    public OverlayMulticamListVideoConfig(String defaultLocation, String defaultAnimation, String mrssPathListVideo, String pathThumbnails) {
        super(defaultLocation, defaultAnimation);

        this.mrssPathListVideo = mrssPathListVideo;
        this.pathThumbnails = pathThumbnails;
    }
}
