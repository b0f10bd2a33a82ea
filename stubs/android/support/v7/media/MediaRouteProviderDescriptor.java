// Stand-in for the v7 mediarouter library's MediaRouteProviderDescriptor: the routes a
// MediaRouteProvider publishes (see MediaRouteDescriptor).
package android.support.v7.media;

import java.util.ArrayList;
import java.util.List;

public final class MediaRouteProviderDescriptor {

    final List<MediaRouteDescriptor> routes;

    private MediaRouteProviderDescriptor(List<MediaRouteDescriptor> routes) {
        this.routes = routes;
    }

    public static final class Builder {
        private final List<MediaRouteDescriptor> routes = new ArrayList<MediaRouteDescriptor>();

        public Builder addRoute(MediaRouteDescriptor route) {
            // A null route is accepted here, unlike the library, which throws
            // IllegalArgumentException.
            routes.add(route);
            return this;
        }

        public MediaRouteProviderDescriptor build() {
            return new MediaRouteProviderDescriptor(new ArrayList<MediaRouteDescriptor>(routes));
        }
    }
}
