/*
 * An action item that, when run, starts a navigation session that shows one existing overlay. It
 * passes itself to begin both as the listener and as the source of the analytic tag. Its running
 * state follows the open and close events for that overlay. started records whether the session it
 * began is still live.
 */
package com.renrovo.core;

import com.renrovo.core.interfaces.IOverlayNavigationManager;

public class OverlayNavigationOpenerActionItem extends ActionItem implements IOverlayNavigationManager.IOverlayNavigationListener {

    private String overlayName;
    private IOverlayNavigationManager navigationManager;
    private boolean started;

    public OverlayNavigationOpenerActionItem(String name, String title, String overlayName, String analyticTag, IOverlayNavigationManager navigationManager) {
        super(name, title, analyticTag);

        this.overlayName = overlayName;
        this.navigationManager = navigationManager;
    }

    @Override
    public void run() {

        setRunning(true);
        // Ends any running session first. started is set only after this, because that end may
        // call this item's onEnd and reset started.
        navigationManager.end();
        started = true;
        navigationManager.begin(this, this);
        navigationManager.navigate(overlayName);
    }

    @Override
    public void cancel() {

        setRunning(false);
        // Ends the session only if it is still the one this item began; onEnd clears started
        // whenever any end runs.
        if (started) {
            navigationManager.end();
            started = false;
        }
    }

    @Override
    public void dispose() {

        super.dispose();
    }

    @Override
    public void onEnd() {
        started = false;
    }

    @Override
    public void onOverlayOpened(String overlayName) {
        if (overlayName.equals(this.overlayName))
            setRunning(true);
    }

    @Override
    public void onOverlayClosed(String overlayName) {
        if (overlayName.equals(this.overlayName))
            setRunning(false);
    }
}
