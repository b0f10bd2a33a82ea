/*
 * Config type for the multicam tooltip; location and animation go unchanged to OverlayConfigBase.
 */
package com.renrovo.timeline.overlay;

import com.renrovo.core.OverlayConfigBase;

public class OverlayMulticamTooltipConfig extends OverlayConfigBase
{
    public OverlayMulticamTooltipConfig(String defaultLocation, String defaultAnimation)
    {
        super(defaultLocation, defaultAnimation);
    }
}
