// Stand-in for Google Play services' Cast: only the members this project calls. It plays the part of
// the one cast receiver the selected route leads to: a receiver application is launched, joined by its
// session id, or stopped, and messages to it are accepted while it runs. Calls through a client that
// is not connected throw IllegalStateException, as in Play services. The stand-in receiver never
// drops the sender and never sends messages back, so Cast.Listener and message callbacks are not
// called.
package com.google.android.gms.cast;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.io.IOException;
import java.util.UUID;

public final class Cast {

    private static final int SUCCESS = 0;
    private static final int APPLICATION_NOT_RUNNING = 2005;

    public static final Api<CastOptions> API = new Api<CastOptions>();

    /** The receiver application running on the receiver, and the id of its session; null when none. */
    private static String runningApplicationId;
    private static String runningSessionId;

    private Cast() {
    }

    public static final class CastOptions {
        private CastOptions() {
        }

        public static Builder builder(CastDevice castDevice, Listener castListener) {
            return new Builder();
        }

        public static final class Builder {
            private Builder() {
            }

            public CastOptions build() {
                return new CastOptions();
            }
        }
    }

    public abstract static class Listener {
        public void onApplicationStatusChanged() {
        }

        public void onApplicationDisconnected(int statusCode) {
        }

        public void onVolumeChanged() {
        }
    }

    public interface MessageReceivedCallback {
        void onMessageReceived(CastDevice castDevice, String namespace, String message);
    }

    public interface ApplicationConnectionResult extends Result {
        String getSessionId();
    }

    public static final class CastApi {
        private CastApi() {
        }

        /** Starts the application, or joins it when it already runs and relaunching is not asked. */
        public static PendingResult<ApplicationConnectionResult> launchApplication(GoogleApiClient client,
                String applicationId, boolean relaunchIfRunning) {
            requireConnected(client);
            if (relaunchIfRunning || !applicationId.equals(runningApplicationId)) {
                runningApplicationId = applicationId;
                runningSessionId = UUID.randomUUID().toString();
            }
            return connectionResult(SUCCESS, runningSessionId);
        }

        /** Joins the application's session; fails unless that session is the one running. */
        public static PendingResult<ApplicationConnectionResult> joinApplication(GoogleApiClient client,
                String applicationId, String sessionId) {
            requireConnected(client);
            if (applicationId.equals(runningApplicationId) && sessionId.equals(runningSessionId)) {
                return connectionResult(SUCCESS, runningSessionId);
            }
            return connectionResult(APPLICATION_NOT_RUNNING, null);
        }

        public static PendingResult<Status> stopApplication(GoogleApiClient client) {
            requireConnected(client);
            if (runningSessionId == null) {
                return new PendingResult<Status>(new Status(APPLICATION_NOT_RUNNING));
            }
            runningApplicationId = null;
            runningSessionId = null;
            return new PendingResult<Status>(new Status(SUCCESS));
        }

        public static PendingResult<Status> stopApplication(GoogleApiClient client, String sessionId) {
            requireConnected(client);
            if (!sessionId.equals(runningSessionId)) {
                return new PendingResult<Status>(new Status(APPLICATION_NOT_RUNNING));
            }
            return stopApplication(client);
        }

        public static PendingResult<Status> sendMessage(GoogleApiClient client, String namespace, String message) {
            requireConnected(client);
            return new PendingResult<Status>(new Status(runningSessionId != null ? SUCCESS : APPLICATION_NOT_RUNNING));
        }

        /** The stand-in receiver sends no messages, so there is nothing to hand the callback. */
        public static void setMessageReceivedCallbacks(GoogleApiClient client, String namespace,
                MessageReceivedCallback callbacks) throws IOException {
            requireConnected(client);
        }

        public static void removeMessageReceivedCallbacks(GoogleApiClient client, String namespace) throws IOException {
            requireConnected(client);
        }
    }

    static void requireConnected(GoogleApiClient client) {
        if (!client.isConnected()) {
            throw new IllegalStateException("GoogleApiClient is not connected yet.");
        }
    }

    private static PendingResult<ApplicationConnectionResult> connectionResult(int statusCode, final String sessionId) {
        final Status status = new Status(statusCode);
        return new PendingResult<ApplicationConnectionResult>(new ApplicationConnectionResult() {
            @Override
            public String getSessionId() {
                return sessionId;
            }

            @Override
            public Status getStatus() {
                return status;
            }
        });
    }
}
