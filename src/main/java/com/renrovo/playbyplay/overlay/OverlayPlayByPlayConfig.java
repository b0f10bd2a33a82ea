/*
 * The config type that routes play-by-play overlays to their factory, carrying a default location
 * and animation.
 */
package com.renrovo.playbyplay.overlay;

import com.renrovo.core.OverlayConfigBase;

public class OverlayPlayByPlayConfig extends OverlayConfigBase {

    public OverlayPlayByPlayConfig(String defaultLocation, String defaultAnimation) {
        super(defaultLocation, defaultAnimation);
    }

}
