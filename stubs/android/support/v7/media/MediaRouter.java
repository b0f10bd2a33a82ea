// Stand-in for the v7 mediarouter library's MediaRouter: only the members this project calls, and
// addProvider, through which routes come (see MediaRouteProvider). There is one router per
// application. Its routes are the default route, which is selected at first and plays on the device
// itself, and whatever the added providers publish. A callback hears of the routes that match the
// selector it was added with, at once, on the thread that made the change.
package android.support.v7.media;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public final class MediaRouter {

    /** Asks for an active scan; the stand-in's routes are only those providers publish, so it changes nothing. */
    public static final int CALLBACK_FLAG_PERFORM_ACTIVE_SCAN = 1;

    private static final Map<Context, MediaRouter> routers = new WeakHashMap<Context, MediaRouter>();

    public abstract static class Callback {
        public void onRouteAdded(MediaRouter router, RouteInfo route) {
        }

        public void onRouteRemoved(MediaRouter router, RouteInfo route) {
        }

        public void onRouteChanged(MediaRouter router, RouteInfo route) {
        }

        public void onRouteSelected(MediaRouter router, RouteInfo route) {
        }

        public void onRouteUnselected(MediaRouter router, RouteInfo route) {
        }
    }

    public static class RouteInfo {
        private final MediaRouteProvider provider;
        private final String id;
        private String name;
        private List<IntentFilter> controlFilters;
        private Bundle extras;

        RouteInfo(MediaRouteProvider provider, MediaRouteDescriptor descriptor) {
            this.provider = provider;
            this.id = descriptor.id;
            update(descriptor);
        }

        void update(MediaRouteDescriptor descriptor) {
            name = descriptor.name;
            controlFilters = descriptor.controlFilters;
            extras = descriptor.extras;
        }

        public String getName() {
            return name;
        }

        public List<IntentFilter> getControlFilters() {
            return controlFilters;
        }

        public Bundle getExtras() {
            return extras;
        }

        public boolean supportsControlCategory(String category) {
            for (IntentFilter filter : controlFilters) {
                if (filter.hasCategory(category)) {
                    return true;
                }
            }
            return false;
        }

        /** Whether the route supports one of the selector's control categories. */
        public boolean matchesSelector(MediaRouteSelector selector) {
            for (String category : selector.controlCategories) {
                if (supportsControlCategory(category)) {
                    return true;
                }
            }
            return false;
        }
    }

    private static final class CallbackRecord {
        final Callback callback;
        MediaRouteSelector selector;

        CallbackRecord(Callback callback, MediaRouteSelector selector) {
            this.callback = callback;
            this.selector = selector;
        }
    }

    private final RouteInfo defaultRoute = new RouteInfo(null, new MediaRouteDescriptor.Builder("DEFAULT_ROUTE", "Phone").build());
    private final List<RouteInfo> routes = new ArrayList<RouteInfo>();
    private final List<CallbackRecord> callbackRecords = new ArrayList<CallbackRecord>();
    private RouteInfo selectedRoute = defaultRoute;

    private MediaRouter() {
        routes.add(defaultRoute);
    }

    /**
     * Unlike the library, which throws IllegalStateException when called off the main thread, this
     * stub checks no thread and hands back the same router for every context of one application.
     */
    public static MediaRouter getInstance(Context context) {
        Context application = context.getApplicationContext();
        MediaRouter router = routers.get(application);
        if (router == null) {
            router = new MediaRouter();
            routers.put(application, router);
        }
        return router;
    }

    /** Adds the callback, or gives it the new selector when it is already there. */
    public void addCallback(MediaRouteSelector selector, Callback callback, int flags) {
        // A callback added again has its selector replaced and its flags dropped; the library
        // instead widens the stored selector with the new categories, merges the flags, and
        // rejects a null selector or callback.
        for (CallbackRecord record : callbackRecords) {
            if (record.callback == callback) {
                record.selector = selector;
                return;
            }
        }
        callbackRecords.add(new CallbackRecord(callback, selector));
    }

    public void removeCallback(Callback callback) {
        for (int i = 0; i < callbackRecords.size(); i++) {
            if (callbackRecords.get(i).callback == callback) {
                callbackRecords.remove(i);
                return;
            }
        }
    }

    public List<RouteInfo> getRoutes() {
        return Collections.unmodifiableList(new ArrayList<RouteInfo>(routes));
    }

    public RouteInfo getDefaultRoute() {
        return defaultRoute;
    }

    public RouteInfo getSelectedRoute() {
        return selectedRoute;
    }

    /** Unselects the selected route, then selects this one. */
    public void selectRoute(RouteInfo route) {
        // The library throws IllegalArgumentException on a null route and ignores one that was
        // removed or is disabled; this stub selects whatever route it is given.
        if (route == selectedRoute) {
            return;
        }
        RouteInfo unselected = selectedRoute;
        selectedRoute = route;
        for (CallbackRecord record : recordsMatching(unselected)) {
            record.callback.onRouteUnselected(this, unselected);
        }
        for (CallbackRecord record : recordsMatching(route)) {
            record.callback.onRouteSelected(this, route);
        }
    }

    public void addProvider(MediaRouteProvider provider) {
        if (provider.router == null) {
            provider.router = this;
            updateProviderRoutes(provider);
        }
    }

    /** Brings the provider's routes in line with its descriptor. A selected route that goes away gives way to the default route. */
    void updateProviderRoutes(MediaRouteProvider provider) {
        Map<String, MediaRouteDescriptor> published = new HashMap<String, MediaRouteDescriptor>();
        if (provider.descriptor != null) {
            for (MediaRouteDescriptor descriptor : provider.descriptor.routes) {
                published.put(descriptor.id, descriptor);
            }
        }
        for (RouteInfo route : new ArrayList<RouteInfo>(routes)) {
            if (route.provider != provider) {
                continue;
            }
            MediaRouteDescriptor descriptor = published.remove(route.id);
            if (descriptor == null) {
                routes.remove(route);
                if (route == selectedRoute) {
                    selectRoute(defaultRoute);
                }
                for (CallbackRecord record : recordsMatching(route)) {
                    record.callback.onRouteRemoved(this, route);
                }
            } else {
                route.update(descriptor);
                for (CallbackRecord record : recordsMatching(route)) {
                    record.callback.onRouteChanged(this, route);
                }
            }
        }
        if (provider.descriptor != null) {
            for (MediaRouteDescriptor descriptor : provider.descriptor.routes) {
                MediaRouteDescriptor added = published.remove(descriptor.id);
                if (added != null) {
                    RouteInfo route = new RouteInfo(provider, added);
                    routes.add(route);
                    for (CallbackRecord record : recordsMatching(route)) {
                        record.callback.onRouteAdded(this, route);
                    }
                }
            }
        }
    }

    private List<CallbackRecord> recordsMatching(RouteInfo route) {
        List<CallbackRecord> matching = new ArrayList<CallbackRecord>();
        for (CallbackRecord record : callbackRecords) {
            if (route.matchesSelector(record.selector)) {
                matching.add(record);
            }
        }
        return matching;
    }
}
