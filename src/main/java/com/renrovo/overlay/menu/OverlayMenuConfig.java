/*
 * Configuration for a menu overlay: it passes location and animation to the base config and adds
 * the layout resource to inflate and the store pattern whose actions the menu lists.
 */
package com.renrovo.overlay.menu;

import com.renrovo.core.OverlayConfigBase;

public class OverlayMenuConfig extends OverlayConfigBase {
    private int layoutId;
    private String actionItemsPattern;

    public OverlayMenuConfig(String defaultLocation, String defaultAnimation, String actionItemsPattern, int layoutId) {
        super(defaultLocation, defaultAnimation);

        this.layoutId = layoutId;
        this.actionItemsPattern = actionItemsPattern;
    }

    public int getLayoutId() {
        return layoutId;
    }

    public String getActionItemsPattern() {
        return this.actionItemsPattern;
    }
}
