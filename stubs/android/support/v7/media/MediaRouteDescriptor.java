// Stand-in for the v7 mediarouter library's MediaRouteDescriptor: how a MediaRouteProvider describes
// one of its routes. The project itself publishes no routes; this is the library's way for a provider
// (a test's, in place of the cast route provider of Play services) to make one known to MediaRouter.
package android.support.v7.media;

import android.content.IntentFilter;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public final class MediaRouteDescriptor {

    final String id;
    final String name;
    final List<IntentFilter> controlFilters;
    final Bundle extras;

    private MediaRouteDescriptor(String id, String name, List<IntentFilter> controlFilters, Bundle extras) {
        this.id = id;
        this.name = name;
        this.controlFilters = controlFilters;
        this.extras = extras;
    }

    public static final class Builder {
        private final String id;
        private final String name;
        private final List<IntentFilter> controlFilters = new ArrayList<IntentFilter>();
        private Bundle extras;

        public Builder(String id, String name) {
            this.id = id;
            this.name = name;
        }

        /**
         * A null filter is added here, unlike the library, which throws IllegalArgumentException.
         */
        public Builder addControlFilter(IntentFilter filter) {
            controlFilters.add(filter);
            return this;
        }

        public Builder setExtras(Bundle extras) {
            this.extras = extras;
            return this;
        }

        public MediaRouteDescriptor build() {
            return new MediaRouteDescriptor(id, name, new ArrayList<IntentFilter>(controlFilters), extras);
        }
    }
}
