/*
 * Turns a stream of context strings into tracking calls. Each new context is mapped through the
 * observable factory to its TDMF data. Data that is Ready and has items in its "tracking" section
 * yields the "Tracking" extension list of that section's first item, filtered to this platform.
 * The filtered list is delivered on the notification scheduler, and each entry is handed to the
 * ITracking the provider returns for its Type. The whole chain is subscribed in the constructor
 * and runs until dispose, and the context filter both reads and changes previousContext.
 */
package com.renrovo.tdmf.tracking;

import com.renrovo.commons.common.Iterables;
import com.renrovo.commons.reactive.Action;
import com.renrovo.commons.reactive.Func;
import com.renrovo.commons.reactive.IDisposable;
import com.renrovo.commons.reactive.IObservable;
import com.renrovo.commons.reactive.IScheduler;
import com.renrovo.commons.reactive.Observables;
import com.renrovo.commons.reactive.Observers;
import com.renrovo.commons.reactive.Predicate;
import com.renrovo.tdmf.Item;
import com.renrovo.tdmf.TDMFData;
import com.renrovo.tdmf.TrackingExtension;
import com.renrovo.tdmf.interfaces.ITDMFObservableFactory;

import java.util.List;

public class TrackingExecutor implements IDisposable {
    private String previousContext = "";
    private final IDisposable subscription;

    private final Predicate<TrackingExtension> isSamePlatform = new Predicate<TrackingExtension>() {
        @Override
        public Boolean invoke(TrackingExtension value) {
            return value.Platform.equals(platform);
        }
    };
    /**
     * Passes a context only if it is non-empty and differs, ignoring case, from the last passed
     * one, which it then records. Example with previousContext "": "Home" passes, "home" is
     * dropped, "" is dropped without resetting anything, and "News" passes.
     */
    private final Func<String, Boolean> isDifferentContext = new Func<String, Boolean>() {
        @Override
        public Boolean invoke(String currentContext) {
            boolean isDifferent = false;
            if (isValid(currentContext)) {
                if (!currentContext.equalsIgnoreCase(previousContext))
                    isDifferent = true;
                else
                    isDifferent = false;
            }
            if (isDifferent)
                previousContext = currentContext;
            return isDifferent;
        }
    };
    private final Func<TDMFData, Boolean> isReady = new Func<TDMFData, Boolean>() {
        @Override
        public Boolean invoke(TDMFData tdmfData) {
            // The short-circuit order matters: the section is only inspected for Ready data, and a
            // true result guarantees that the get(0) in trackingList has an element.
            return isReadyState(tdmfData) && hasTracking(tdmfData);
        }
    };
    private final Func<TDMFData, List<TrackingExtension>> trackingList = new Func<TDMFData, List<TrackingExtension>>() {
        @Override
        public List<TrackingExtension> invoke(TDMFData tdmfData) {
            List<TrackingExtension> tracking = (List<TrackingExtension>) tdmfData.getMessage().getSection("tracking").getItems().get(0).getExtension("Tracking");
            // The platform comparison is exact and case-sensitive, unlike the context check.
            filteredTrackers = Iterables.from(tracking).where(isSamePlatform).toList();
            return filteredTrackers;
        }
    };
    private final Func<String, IObservable<TDMFData>> getObservables = new Func<String, IObservable<TDMFData>>() {
        @Override
        public IObservable<TDMFData> invoke(String context) {
            return observables.observableFor(context);
        }
    };
    private final Action<List<TrackingExtension>> sendTrackingRequest = new Action<List<TrackingExtension>>() {
        @Override
        public void invoke(List<TrackingExtension> events) {
            // Null or empty lists are skipped. Each entry goes to the tracker for its Type, which
            // with TrackingHandler is NullTracking for unregistered types.
            if (events != null && events.size()>0) {
                for (TrackingExtension tracking : events)
                    trackingProvider.trackingFor(tracking.Type).trackFor(tracking);
            }
        }
    };
    private String platform;
    private ITrackingProvider trackingProvider;
    private List filteredTrackers;
    private ITDMFObservableFactory observables;

    public TrackingExecutor(IObservable<String> contexts, ITDMFObservableFactory observablesFactory, ITrackingProvider trackingProvider, IScheduler notificationScheduler, String platform) {
        // Fields are assigned before subscribing because the anonymous callbacks read them, and
        // the context stream may emit as soon as the subscription exists.
        observables = observablesFactory;
        this.platform = platform;
        this.trackingProvider = trackingProvider;
        subscription = Observables.from(contexts)
                .where(isDifferentContext)
                .flatten(getObservables)
                .where(isReady)
                .select(trackingList)
                .observeOn(notificationScheduler)
                .subscribe(Observers.fromAction(sendTrackingRequest));
    }

    private boolean isValid(String currentContext) {
        return (currentContext != null) && (currentContext.length() > 0);
    }
    private boolean isReadyState(TDMFData tdmfData) {
        return tdmfData.getState() == TDMFData.State.Ready;
    }
    private boolean hasTracking(TDMFData tdmfData) {
        return tdmfData.getMessage().getSection("tracking").getItems().size() > 0;
    }

    public void dispose() {
        subscription.dispose();
    }
}
