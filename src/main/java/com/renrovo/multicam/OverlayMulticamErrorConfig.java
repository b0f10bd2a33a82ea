/*
 * Config for the error overlay, adding nothing beyond the base default location and animation
 * strings.
 */
package com.renrovo.multicam;

import com.renrovo.core.OverlayConfigBase;

public class OverlayMulticamErrorConfig extends OverlayConfigBase {

    public OverlayMulticamErrorConfig(String defaultLocation, String defaultAnimation) {
        super(defaultLocation, defaultAnimation);
    }
}
