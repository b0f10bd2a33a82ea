/*
 * Config for the title overlay, with nothing beyond the base default location and animation
 * strings.
 */
package com.renrovo.multicam;

import com.renrovo.core.OverlayConfigBase;

public class OverlayMulticamTitleConfig extends OverlayConfigBase {

    public OverlayMulticamTitleConfig(String defaultLocation, String defaultAnimation) {
        super(defaultLocation, defaultAnimation);
    }
}
