/*
 * An action item bound straight to an overlay manager. run shows its overlay and cancel hides it,
 * each in a single begin/show-or-hide/commit chain. Its running state follows the manager's shown
 * and hidden events for that name, so it also changes when other code shows or hides that overlay.
 */
package com.renrovo.core;

import com.renrovo.core.interfaces.IOverlayManager;

public class OverlayOpenerActionItem extends ActionItem implements IOverlayManager.IOverlayManagerListener {

    private String overlayName;
    private IOverlayManager overlayManager;

    public OverlayOpenerActionItem(String name, String title, String overlayName, String analyticTag, IOverlayManager manager) {
        super(name, title, analyticTag);

        this.overlayName = overlayName;
        this.overlayManager = manager;
        // The item registers itself as soon as it is built; only dispose removes it again.
        this.overlayManager.addListener(this);
    }

    @Override
    public void onOverlayCreated(String overlayName) {
        //empty
    }

    @Override
    public void onOverlayShown(String overlayName) {

        if (overlayName.equals(this.overlayName))
            setRunning(true);
    }

    @Override
    public void onOverlayHidden(String overlayName) {

        if (overlayName.equals(this.overlayName))
            setRunning(false);
    }

    @Override
    public void onOverlayDestroyed(String overlayName) {
        // empty
    }

    @Override
    public void run() {

        // Running is set at once; the shown event sets it again when the manager reports it.
        setRunning(true);
        overlayManager.begin().show(overlayName).commit();
    }

    @Override
    public void cancel() {

        setRunning(false);
        overlayManager.begin().hide(overlayName).commit();
    }

    @Override
    public void dispose() {

        super.dispose();
        overlayManager.removeListener(this);
    }
}
