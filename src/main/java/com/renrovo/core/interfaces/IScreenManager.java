/*
 * Pins and unpins overlays by id, hides all or reshows the pinned ones, and reports whether
 * popovers or overlays are visible.
 */
package com.renrovo.core.interfaces;

public interface IScreenManager {

    void pinOverlay(String overlayId);

    void unpinOverlay(String overlayId);

    void hideAll();

    void showAllpinned();

    boolean popoverVisible(String popoverId);

    boolean overlayVisible(String overlayId);

    boolean overlayPinnedVisibile(String overlayId);
}
