/*
 * Config type for the timeline overlay; location and animation go unchanged to OverlayConfigBase.
 */
package com.renrovo.timeline.overlay;

import com.renrovo.core.OverlayConfigBase;

public class OverlayTimelineConfig extends OverlayConfigBase
{
    public OverlayTimelineConfig(String defaultLocation, String defaultAnimation)
    {
        super(defaultLocation, defaultAnimation);
    }
}
