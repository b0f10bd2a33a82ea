// Stand-in for Google Tag Manager's TagManager: only the members this project calls; no network. There
// is one per application. A container comes from Google's servers or a copy saved from them; the
// stand-in reaches no server and has no saved copy, so loading one fails (the project gives no default
// container). The data layer works all the same.
package com.google.android.gms.tagmanager;

import android.content.Context;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.Map;
import java.util.WeakHashMap;

public class TagManager {

    private static final int NETWORK_ERROR = 7;

    private static final Map<Context, TagManager> instances = new WeakHashMap<Context, TagManager>();

    private final DataLayer dataLayer = new DataLayer();
    private boolean verboseLoggingEnabled;

    private TagManager() {
    }

    public static TagManager getInstance(Context context) {
        Context application = context.getApplicationContext();
        TagManager tagManager = instances.get(application);
        if (tagManager == null) {
            tagManager = new TagManager();
            instances.put(application, tagManager);
        }
        return tagManager;
    }

    public PendingResult<ContainerHolder> loadContainerPreferNonDefault(String containerId, int defaultContainerResourceId) {
        return new PendingResult<ContainerHolder>(new ContainerHolder(new Status(NETWORK_ERROR)));
    }

    public void setVerboseLoggingEnabled(boolean enabled) {
        // Kept but never read, so nothing is logged, unlike the real TagManager's verbose log.
        verboseLoggingEnabled = enabled;
    }

    public DataLayer getDataLayer() {
        return dataLayer;
    }
}
