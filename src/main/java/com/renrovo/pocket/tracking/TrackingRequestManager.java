/*
 * Turns a produced content message into tracking calls. A ready message is checked for a tracking
 * section with items; if one exists, the first item's Tracking extension list is filtered to this
 * manager's platform, and each remaining extension is handed to the provider's tracker for its
 * Type. The platform string and provider are fixed at construction.
 */
package com.renrovo.pocket.tracking;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.renrovo.commons.common.Iterables;
import com.renrovo.commons.reactive.Predicate;
import com.renrovo.tdmf.Item;
import com.renrovo.tdmf.Section;
import com.renrovo.tdmf.TDMFData;
import com.renrovo.tdmf.TDMFMessage;
import com.renrovo.tdmf.TrackingExtension;
import com.renrovo.tdmf.tracking.ITrackingProvider;

import java.util.List;

public class TrackingRequestManager {
    private static final String TRACKING_SECTION = "tracking";
    private final String platform;
    private final ITrackingProvider trackingProvider;

    private final String TAG = TrackingRequestManager.class.getSimpleName();

    public TrackingRequestManager(String platform, ITrackingProvider trackingProvider) {
        this.platform = platform;
        this.trackingProvider = trackingProvider;
    }

    public void processTDFM(TDMFData messageProductionResult) {
        // Messages in any state other than Ready are ignored, so nothing is tracked until
        // production finishes.
        if (messageProductionResult.getState().equals(TDMFData.State.Ready)) {
            TDMFMessage message = messageProductionResult.getMessage();
            processTDFM(message);
        }
    }

    public void processTDFM(TDMFMessage message) {
        boolean isTracking = hasTrackingSection(message.Sections);
        // The section lookup runs even when isTracking is false; trackUsageFor then does nothing
        // with it.
        trackUsageFor(isTracking, message.getSection(TRACKING_SECTION));
    }

    private boolean hasTrackingSection(Section[] sections) {
        boolean result;
        // Walks from the last section back to the first and stops at the first match; an empty
        // array gives false.
        for (int startingPoint = sections.length - 1 ; startingPoint >= 0 ; startingPoint--) {
            // The ID match ignores case, and a tracking section with zero items does not count.
            if (sections[startingPoint].ID.equalsIgnoreCase(TRACKING_SECTION) && sections[startingPoint].Items.length > 0)  {
                result = true;
                return result;
            }
        }
        result = false;
        return result;
    }

    private boolean trackUsageFor(boolean isTracking, @NonNull Section trackingSession) {
        if (isTracking) {
            // Keeps only the extensions whose Platform matches this manager's platform, ignoring
            // case.
            List<TrackingExtension> trackingExtensions = Iterables.from(getTrackingDataFrom(trackingSession)).where(isCorrectPlatform).toList();
            sendTrackingRequestsFrom(trackingExtensions);
        }
        return isTracking;
    }

    private void sendTrackingRequestsFrom(@Nullable List<TrackingExtension> trackingExtensions) {
        // A null or empty list sends nothing.
        if (trackingExtensions != null && trackingExtensions.size() > 0) {
            for (TrackingExtension trackingExtension : trackingExtensions) {
                Log.d(TAG, "Tracking for " + trackingExtension.Type);
                // The provider returns a tracker for the extension's Type, so each extension is
                // sent to the tracker for its own kind.
                trackingProvider.trackingFor(trackingExtension.Type).trackFor(trackingExtension);
            }
        }
    }

    private List<TrackingExtension> getTrackingDataFrom(Section trackingSession) {
        // Reads only the first item of the section, so tracking data on later items is not sent;
        // the extension is cast unchecked to a list.
        return (List<TrackingExtension>)trackingSession.getItems().get(0).getExtension("Tracking");
    }

    private Predicate<TrackingExtension> isCorrectPlatform = new Predicate<TrackingExtension>()
    {
        @Override
        public Boolean invoke(TrackingExtension trackingExtension) {
            // Reads the outer platform field when invoked, so the comparison uses the value set in
            // the constructor.
            return trackingExtension.Platform.equalsIgnoreCase(platform);
        }
    };
}
