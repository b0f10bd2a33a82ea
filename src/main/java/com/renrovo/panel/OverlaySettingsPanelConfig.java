/*
 * Overlay configuration that only passes a default location and animation to OverlayConfigBase.
 */
package com.renrovo.panel;

import com.renrovo.core.OverlayConfigBase;

public class OverlaySettingsPanelConfig extends OverlayConfigBase {

    public OverlaySettingsPanelConfig(String defaultLocation, String defaultAnimation) {
        super(defaultLocation, defaultAnimation);
    }

}
