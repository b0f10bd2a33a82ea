/*
 * Overlay config type that the chapters factory supports; it only forwards the default location
 * and animation to OverlayConfigBase.
 */
package com.renrovo.chapter.overlay;

import com.renrovo.core.OverlayConfigBase;

public class OverlayChaptersConfig extends OverlayConfigBase {

    public OverlayChaptersConfig( String defaultLocation, String defaultAnimation) {
        super(defaultLocation, defaultAnimation);
    }
}
