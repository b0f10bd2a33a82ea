/*
 * Config type for the thumbnails popover; location and animation go unchanged to
 * OverlayConfigBase.
 */
package com.renrovo.timeline.overlay;

import com.renrovo.core.OverlayConfigBase;

public class OverlayThumbnailsConfig extends OverlayConfigBase
{
    public OverlayThumbnailsConfig(String defaultLocation, String defaultAnimation)
    {
        super(defaultLocation, defaultAnimation);
    }
}
