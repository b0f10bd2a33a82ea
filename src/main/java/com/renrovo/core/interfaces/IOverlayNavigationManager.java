/*
 * Navigates between overlays by id, optionally starting from an ActionItem with a listener that
 * hears overlays opening and closing and the end of navigation.
 */
package com.renrovo.core.interfaces;

import com.renrovo.core.ActionItem;
import com.renrovo.core.OverlayConfigBase;

public interface IOverlayNavigationManager {
    void begin(IOverlayNavigationListener listener, ActionItem actionItem);
    void begin();
    void navigate(String overlayId, OverlayConfigBase configToShow);
    /**
     * navigateReplace shows one overlay while naming another overlay to hide.
     */
    void navigateReplace(String overlayId, OverlayConfigBase overlayToShow, String overlayToHide);
    void navigate(String overlayId);
    void end();
    void close(String overlayId);
    boolean isNavigationBegun();

    public interface IOverlayNavigationListener {
        void onOverlayOpened(String overlayId);
        void onOverlayClosed(String overlayId);
        void onEnd();
    }
}
