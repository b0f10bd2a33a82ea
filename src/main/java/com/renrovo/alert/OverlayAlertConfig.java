/*
 * Marker config type for alert overlays; passes default location and animation to the base.
 */
package com.renrovo.alert;

import com.renrovo.core.OverlayConfigBase;

public class OverlayAlertConfig extends OverlayConfigBase {
    public OverlayAlertConfig(String defaultLocation, String defaultAnimation) {
        super(defaultLocation, defaultAnimation);
    }
}
