/*
 * Manages one navigation session of overlays at a time. begin opens the session, navigate,
 * navigateReplace and close swap overlays inside it, and end hides everything the session shows.
 * openedOverlaysCreatedHere is the shared state: its keys are the overlays this session opened,
 * and each value says whether the session created the overlay (true, destroyed on close) or only
 * showed an existing one (false, only hidden). Each change runs inside one
 * overlayManager.begin()/commit() transaction, and listeners hear each opened or closed overlay
 * and the end. Calls made while no session is open are logged and dropped.
 */
package com.renrovo.core;

import com.renrovo.analytics.AnalyticsPayload;
import com.renrovo.analytics.IAnalyticsEventTracker;
import com.renrovo.analytics.core.AnalyticsCoreEvents;
import com.renrovo.commons.common.ILogger;
import com.renrovo.commons.common.Iterables;
import com.renrovo.commons.common.NullLogger;
import com.renrovo.commons.ioc.IInjector;
import com.renrovo.commons.reactive.Predicate;
import com.renrovo.core.interfaces.IOverlayManager;
import com.renrovo.core.interfaces.IOverlayNavigationManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class OverlayNavigationManager implements IOverlayNavigationManager {

    /**
     * Starts as NullLogger.instance, so the log calls have a target even before injection replaces
     * it.
     */
    @IInjector.Inject
    private ILogger logger = NullLogger.instance;
    @IInjector.Inject
    private IOverlayManager overlayManager;
    @IInjector.Inject
    private IAnalyticsEventTracker eventTracker;

    /**
     * Listeners of the current session, emptied by end. A CopyOnWriteArrayList lets a callback add
     * or remove listeners while the loops below iterate, without a
     * ConcurrentModificationException.
     */
    private List<IOverlayNavigationListener> currentListeners;
    /**
     * Its keys alone decide which overlays isOverlayFromThisInstance treats as this session's, for
     * both the created and the merely shown ones.
     */
    private Map<String, Boolean> openedOverlaysCreatedHere;
    private boolean currentNavigating;
    /**
     * Analytic tag of the action item that began the session, or "" when there was none; end sends
     * a close event only for a non-empty tag.
     */
    private String currentActionItemAnalyticIdActive;

    /**
     * Both collections are built here, so this must run before any other method touches them.
     */
    @IInjector.InjectCompleted
    protected void created() {
        currentListeners = new CopyOnWriteArrayList<IOverlayNavigationListener>();
        openedOverlaysCreatedHere = new HashMap<String, Boolean>();
    }

    @Override
    public void begin() {

        // With no listener and no action item, no analytics event is sent and nothing extra is
        // notified.
        begin(null, null);
    }

    @Override
    public void begin(IOverlayNavigationListener listener, ActionItem actionItem) {

        logger.info("opening navigation");

        // It only warns: the earlier session's overlays, map and listeners remain, and the new
        // listener joins them.
        if (currentNavigating)
            logger.warning("already navigating, forced end of previous navigation");

        if (actionItem != null && !actionItem.getAnalyticTag().equals("")) {
            eventTracker.track(new AnalyticsPayload(new AnalyticsCoreEvents.AnalyticsDataOverlayOpen(actionItem.getAnalyticTag(), false)));
        }
        // Overwrites any earlier tag, so only the latest action item gets a close event at end.
        currentActionItemAnalyticIdActive = actionItem != null ? actionItem.getAnalyticTag() : "";
        // A listener that is already registered is not added a second time.
        if (listener != null && !currentListeners.contains(listener))
            currentListeners.add(listener);

        currentNavigating = true;
    }

    @Override
    public void end() {

        logger.info("closing navigation");

        if (!currentNavigating)
            logger.warning("not navigating, end discarded");
        else {

            if (!currentActionItemAnalyticIdActive.equals("")) {
                eventTracker.track(new AnalyticsPayload(new AnalyticsCoreEvents.AnalyticsDataOverlayClose(currentActionItemAnalyticIdActive, false)));
                currentActionItemAnalyticIdActive = "";
            }

            // All hides and destroys share one transaction, committed only after every listener
            // has received onEnd.
            overlayManager.begin();
            // toList takes a snapshot of the matches before the loop changes anything.
            for (OverlayInfo toClose : Iterables.monoFrom(overlayManager.list()).where(isOverlayFromThisInstance).toList()) {
                overlayManager.hide(toClose.name);
                Boolean createdHere = openedOverlaysCreatedHere.get(toClose.name);
                // Only overlays created in this session are destroyed; ones mapped to false were
                // only shown, so they are just hidden.
                if (createdHere != null && createdHere)
                    overlayManager.destroy(toClose.name);

                for (IOverlayNavigationListener listener : currentListeners)
                    listener.onOverlayClosed(toClose.name);
            }

            // Cleared before onEnd, so listeners that query the manager see an empty session.
            openedOverlaysCreatedHere.clear();
            for (IOverlayNavigationListener listener : currentListeners)
                listener.onEnd();

            overlayManager.commit();

            // Listeners are dropped after onEnd, so the next begin starts with only its own
            // listener.
            currentListeners.clear();
            currentNavigating = false;
        }
    }

    /**
     * Replaces whatever this session shows at the new overlay's location. Example: the session
     * created "A" at "left" and "B" at "right"; navigate("C", config at "left") hides and destroys
     * A, keeps B, then creates and shows C, leaving the map as {B, C=true}.
     */
    @Override
    public void navigate(String overlayName, OverlayConfigBase overlayConfig) {

        logger.info("navigating to '" + overlayName + "'");

        if (!currentNavigating)
            logger.error("navigation not started, navigate command discarded");
        else {

            overlayManager.begin();
            // Overlays at other locations, and overlays this session never opened, stay as they
            // are.
            for (OverlayInfo toClose : Iterables.monoFrom(overlayManager.list()).where(isOverlayFromThisInstance)
                    .where(isOverlayAtLocation(overlayConfig.defaultLocation())).toList()) {
                overlayManager.hide(toClose.name);
                Boolean createdHere = openedOverlaysCreatedHere.get(toClose.name);
                if (createdHere != null && createdHere)
                    overlayManager.destroy(toClose.name);

                for (IOverlayNavigationListener listener : currentListeners)
                    listener.onOverlayClosed(toClose.name);

                // Removed so that end does not hide or destroy it again.
                openedOverlaysCreatedHere.remove(toClose.name);
            }
            overlayManager.create(overlayName, overlayConfig);
            overlayManager.show(overlayName);
            for (IOverlayNavigationListener listener : currentListeners)
                listener.onOverlayOpened(overlayName);

            // Marked true, so a later close or end destroys it.
            openedOverlaysCreatedHere.put(overlayName, true);
            overlayManager.commit();
        }
    }

    @Override
    public void navigate(String overlayName) {

        logger.info("navigating to '" + overlayName + "'");

        if (!currentNavigating)
            logger.error("navigation not started, navigate command discarded");
        else {

            // The lookup searches every listed overlay, not only this session's, because the
            // target must already exist.
            OverlayInfo info = Iterables.monoFrom(overlayManager.list()).where(isOverlayWithName(overlayName)).firstOrDefault();
            if (info == null)
                logger.error("navigation not started, no created overlay exist with name '" + overlayName + "'");
            else {

                overlayManager.begin();
                for (OverlayInfo toClose : Iterables.monoFrom(overlayManager.list()).where(isOverlayFromThisInstance)
                        .where(isOverlayAtLocation(info.location)).toList()) {
                    overlayManager.hide(toClose.name);
                    Boolean createdHere = openedOverlaysCreatedHere.get(toClose.name);
                    if (createdHere != null && createdHere)
                        overlayManager.destroy(toClose.name);

                    for (IOverlayNavigationListener listener : currentListeners)
                        listener.onOverlayClosed(toClose.name);

                    openedOverlaysCreatedHere.remove(toClose.name);
                }
                overlayManager.show(overlayName);
                for (IOverlayNavigationListener listener : currentListeners)
                    listener.onOverlayOpened(overlayName);

                // Marked false, so close and end only hide it and never destroy an overlay this
                // session did not create.
                openedOverlaysCreatedHere.put(overlayName, false);
                overlayManager.commit();
            }
        }
    }

    /**
     * Puts the new overlay in the previous overlay's slot: the config takes the previous overlay's
     * location and animation, so navigate then closes the previous overlay if this session opened
     * it. If no overlay has previousOverlayName, the config keeps its own location.
     */
    @Override
    public void navigateReplace(String overlayName, OverlayConfigBase overlayConfig, String previousOverlayName) {

        logger.info("navigating to '" + overlayName + "' replacing old '" + previousOverlayName + "'");

        if (!currentNavigating)
            logger.error("navigation not started, navigate replace command discarded");
        else {

            OverlayInfo senderInfo = Iterables.monoFrom(overlayManager.list()).where(isOverlayWithName(previousOverlayName)).firstOrDefault();
            if (senderInfo != null) {
                // This changes the caller's config object itself.
                overlayConfig.changeDefaultLocation(senderInfo.location);
                overlayConfig.changeDefaultAnimation(senderInfo.animation);
            }

            navigate(overlayName, overlayConfig);
        }
    }

    @Override
    public void close(String overlayName) {

        logger.info("closing '" + overlayName + "'");

        if (!currentNavigating)
            logger.error("navigation not started, close command discarded");
        else {

            overlayManager.begin();
            overlayManager.hide(overlayName);
            Boolean createdHere = openedOverlaysCreatedHere.get(overlayName);
            // Destroys when the value is true or when the name is not in the map (null); only
            // false, from navigate(name), skips destroy.
            if (!Boolean.FALSE.equals(createdHere))
                overlayManager.destroy(overlayName);
            openedOverlaysCreatedHere.remove(overlayName);
            // Unlike navigate, the commit happens before listeners hear of the close.
            overlayManager.commit();
            for (IOverlayNavigationListener listener : currentListeners)
                listener.onOverlayClosed(overlayName);

            // Once this session has no overlay left, the session ends itself: onEnd fires and the
            // listeners are cleared.
            if (Iterables.monoFrom(overlayManager.list()).where(isOverlayFromThisInstance).toList().size() < 1) {
                logger.info("no more overlays opened, performing a self-end command");
                end();
            }
        }
    }

    @Override
    public boolean isNavigationBegun() {
        return currentNavigating;
    }

    /**
     * Matches by String.equals on the overlay's location.
     */
    private Predicate<OverlayInfo> isOverlayAtLocation(final String location) {
        return new Predicate<OverlayInfo>() {
            public Boolean invoke(OverlayInfo obj) {
                return obj.location.equals(location);
            }
        };
    }

    /**
     * Reads the map each time it is called, so it always sees the current session's contents.
     */
    private Predicate<OverlayInfo> isOverlayFromThisInstance = new Predicate<OverlayInfo>() {
        public Boolean invoke(OverlayInfo obj) {
            return openedOverlaysCreatedHere.keySet().contains(obj.name);
        }
    };

    private Predicate<OverlayInfo> isOverlayWithName(final String name) {
        return new Predicate<OverlayInfo>() {
            public Boolean invoke(OverlayInfo obj) {
                return obj.name.equals(name);
            }
        };
    }
}
