// Stand-in for the v7 mediarouter library's MediaRouteProvider: a source of routes, added with
// MediaRouter.addProvider. Each descriptor it sets replaces the routes it publishes; the router tells
// its callbacks which routes were added, changed or removed. No provider is there unless one is added,
// so no cast device is found.
package android.support.v7.media;

import android.content.Context;

public abstract class MediaRouteProvider {

    MediaRouter router;
    MediaRouteProviderDescriptor descriptor;

    public MediaRouteProvider(Context context) {
    }

    public final void setDescriptor(MediaRouteProviderDescriptor descriptor) {
        this.descriptor = descriptor;
        if (router != null) {
            router.updateProviderRoutes(this);
        }
    }
}
