/*
 * Gates video playback on remote entitlement calls made through the injected request manager,
 * driven by the setting paths in EmbeddedEntitlementSettings. videoSourceForEntitlement obtains
 * the protected source URL, open and close bracket a playback session, and a periodic heartbeat
 * re-checks entitlement while a session is open. Every request result goes through handleResult,
 * which either marks the checker failed and reports the failure, or restarts the heartbeat timer.
 * The opened, failed and heartbeat subscription state is shared between caller threads and
 * scheduler threads under the sync lock. Once failed, open refuses until reset clears the state.
 */
package com.renrovo.entitlement.embedded;

import android.os.Looper;

import com.renrovo.commons.common.IProductLogger;
import com.renrovo.commons.common.ITimeParser;
import com.renrovo.commons.common.LoggingLevel;
import com.renrovo.commons.interactive.VideoData;
import com.renrovo.commons.ioc.IInjector;
import com.renrovo.commons.reactive.IDisposable;
import com.renrovo.commons.reactive.Observables;
import com.renrovo.commons.reactive.Observer;
import com.renrovo.commons.reactive.ThreadPoolScheduler;
import com.renrovo.core.interfaces.ILifeCycleManager;
import com.renrovo.core.interfaces.IScreenManager;
import com.renrovo.entitlement.interfaces.IEntitlementChecker;
import com.renrovo.failure.interfaces.IFailureCollector;
import com.renrovo.path.IPathComposer;
import com.renrovo.playback.interfaces.IVideoSourceProtectorEntitlement;
import com.renrovo.settings.ISettingsProvider;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class EmbeddedEntitlementChecker implements IEntitlementChecker, IVideoSourceProtectorEntitlement,IDisposable {

    /**
     * Public key name for the user token argument; it is not read anywhere in this class.
     */
    public static String ARGUMENT_USER_TOKEN = "DIVA.ENTITLEMENT.USER.TOKEN";

    private final static String LOG_LABEL = "ENTITLEMENT";
    /**
     * 1000 * 60 * 5 = 300000 ms (five minutes), used when the configured interval cannot be
     * parsed.
     */
    private final static int MAX_DEFAULT_HEARTBEAT = 1000 * 60 * 5;
    /**
     * 1000 * 5 = 5000 ms, the floor applied to every heartbeat interval so a tiny or zero value
     * cannot flood the server.
     */
    private final static int MIN_DEFAULT_HEARTBEAT = 1000 * 5;

    @IInjector.Inject
    private IScreenManager screenManager;

    @IInjector.Inject
    private IEmbeddedEntitlementRequestManager requestManager;
    @IInjector.Inject
    private IFailureCollector failureCollector;
    @IInjector.Inject
    private IProductLogger divaLogger;
    @IInjector.Inject
    private IPathComposer pathComposer;
    @IInjector.Inject
    private ISettingsProvider settings;
    @IInjector.Inject
    private ITimeParser timeParser;
    @IInjector.Inject
    private ILifeCycleManager mediator;

    private IDisposable heartbeatSubscription;
    /**
     * Cleared when the app goes to background or is buried, and set again in foreground;
     * heartbeats are skipped while it is false.
     */
    private boolean divaIsActive = true;
    private boolean heartbeatStarted;
    /**
     * Lock object guarding opened, failed, heartbeatStarted and the heartbeat subscription, since
     * heartbeats run on scheduler threads.
     */
    private Object sync;
    /**
     * Id of the Android main thread, compared in videoSourceForEntitlement so network work is
     * never run directly on it.
     */
    private long uiThreadId;
    private ExecutorService executor;
    private boolean opened;
    private boolean failed;
    private EmbeddedEntitlementSettings embeddedEntitlementSettings;
    private VideoData videoData;
    private boolean useHeartbeat;
    /**
     * Heartbeat period in ms; set from settings at creation, replaced by server-provided values on
     * success, and clamped to at least 5000.
     */
    private int heartbeatMillis;


    @IInjector.InjectCompleted
    protected void created() {
        sync = new Object();
        videoData = VideoData.Empty;
        executor = Executors.newCachedThreadPool();
        // Captured once so later calls can detect whether they run on the UI thread.
        uiThreadId = Looper.getMainLooper().getThread().getId();
        embeddedEntitlementSettings = settings.pull(EmbeddedEntitlementSettings.class);
        // Lifecycle states other than Buried, Background and Foreground leave divaIsActive
        // unchanged.
        mediator.addListener(new ILifeCycleManager.ILifeCycleListener() {
            @Override
            public void onStatuChanged(ILifeCycleManager.State oldState, ILifeCycleManager.State newState) {
                switch (newState) {
                    case Buried:
                        divaIsActive = false;
                        break;
                    case Background:
                        divaIsActive = false;
                        break;
                    case Foreground:
                        divaIsActive = true;
                        break;
                }
            }
        });

        try {
            heartbeatMillis = timeParser.parseTime(embeddedEntitlementSettings.heartbeatInterval, false);
        } catch (IllegalArgumentException e) {
            // An unparsable or missing interval falls back to five minutes instead of failing
            // creation.
            heartbeatMillis = MAX_DEFAULT_HEARTBEAT;
            divaLogger.deliverLog(LoggingLevel.DETAILED,"Settings file: Missing or wrong value defaulting the entitlement heartbeat call to 5 minutes, Parameter: heartbeatInterval","warning",LOG_LABEL);
        }
    }

    @Override
    public boolean open(VideoData video) {
        boolean opened = false;

        // The check and the setting of opened happen under one lock, so two concurrent open calls
        // cannot both get past the guard.
        synchronized (sync) {
            if (this.opened) {
                divaLogger.deliverLog(LoggingLevel.DEBUG,"[EntitlementChecker] Entitlement already opened, close it before open","error",LOG_LABEL);
                return false;
            }
            if (failed) {
                divaLogger.deliverLog(LoggingLevel.DEBUG,"[EntitlementChecker] Entitlement failed, cannot open anymore","error",LOG_LABEL);
                return false;
            }

            this.opened = true;
        }

        videoData = video;
        divaLogger.deliverLog(LoggingLevel.DEBUG,"[EntitlementChecker] Opening entitlement check for videoId: " + videoData.videoid,"info",LOG_LABEL);

        // Blocking request; its result decides the return value and, on success with heartbeat
        // enabled, starts the heartbeat.
        EmbeddedEntitlementResult result = requestManager.open(video, embeddedEntitlementSettings.entitlementSessionCredentials);
        opened = handleResult(result);
        return opened;
    }

    @Override
    public void close() {
        // A close without an open, or after a failure, only logs and leaves the heartbeat and
        // videoData untouched.
        synchronized (sync) {
            if (!opened) {
                divaLogger.deliverLog(LoggingLevel.DEBUG,"[EntitlementChecker] Entitlement already closed","warning",LOG_LABEL);
                return;
            }
            if (failed) {
                divaLogger.deliverLog(LoggingLevel.DEBUG,"[EntitlementChecker] Entitlement failed","warning",LOG_LABEL);
                return;
            }

            opened = false;
        }

        divaLogger.deliverLog(LoggingLevel.DEBUG,"[EntitlementChecker] Closing entitlement with videoId: " + videoData.videoid,"info",LOG_LABEL);
        stopHeartbeat();
        // The close request is sent only when a close path is configured; otherwise the session
        // simply ends locally.
        if (!embeddedEntitlementSettings.closeVideoCallPath.equals("")) {
            requestManager.close(videoData, embeddedEntitlementSettings.entitlementSessionCredentials);
        }
        videoData = VideoData.Empty;
    }

    @Override
    public boolean isOpenEnabled() {
        // Returns true in every combination except when a processing URL path is set but no
        // entitlement path is.
        boolean token = !embeddedEntitlementSettings.processingUrlCallPath.equals("");
        boolean entitlement = !embeddedEntitlementSettings.entitlementCallPath.equals("");

        return (!entitlement && !token) || (entitlement && !token) || (entitlement && token);
    }

    @Override
    public void reset() {
        // Unlike close, this clears the failed flag too, so open can succeed again; no close
        // request is sent.
        synchronized (sync) {
            opened = false;
            failed = false;
        }
        stopHeartbeat();
        videoData = VideoData.Empty;
    }

    @Override
    public void dispose() { stopHeartbeat(); }

    /**
     * Gets the protected URL: with no processing path configured, the source is returned unchanged
     * as a success with a heartbeat change of 0 (keep the current interval); otherwise a token
     * request produces it.
     */
    private String protectVideoSource(VideoData videoData) {
        divaLogger.deliverLog(LoggingLevel.DEBUG,"[EntitlementChecker] Protecting video source for videoId: " + this.videoData.videoid,"info",LOG_LABEL);
        EmbeddedEntitlementResult result;
        if (embeddedEntitlementSettings.processingUrlCallPath.equals("")) {
            result = EmbeddedEntitlementResult.Success(videoData.videosource, 0);
        } else {
            result = requestManager.token(videoData, embeddedEntitlementSettings.entitlementSessionCredentials);
        }

        // Stored so later heartbeat and close calls refer to this video.
        this.videoData = videoData;
        handleResult(result);
        return result.protectedVideoSource;
    }

    private void startHeartbeat() {

        // Example: a configured 2s interval becomes 5000 ms here.
        if (heartbeatMillis < MIN_DEFAULT_HEARTBEAT) heartbeatMillis = MIN_DEFAULT_HEARTBEAT;

        synchronized (sync) {
            heartbeatStarted = true;
            // heartbeatStarted is set even when no heartbeat path is configured, in which case no
            // timer is created.
            if (!embeddedEntitlementSettings.heartBeatCallPath.equals("")) {
                // First tick fires after one full interval, then repeats every interval on the
                // thread pool scheduler until disposed.
                heartbeatSubscription = Observables.interval(heartbeatMillis, heartbeatMillis, TimeUnit.MILLISECONDS, ThreadPoolScheduler.instance).subscribe(new Observer<Long>() {
                    @Override
                    public void onNext(Long value) { heartbeat(); }
                });
            }
        }
    }

    private void heartbeat() {
        synchronized (sync) {
            // Skips the request when no session is open, after a failure, while the app is
            // inactive, or while the chromecast overlay is shown.
            if (!opened || failed || !divaIsActive || screenManager.overlayVisible("chromecast.overlay")) return;
        }
        divaLogger.deliverLog(LoggingLevel.DEBUG,"[EntitlementChecker] Heartbeat entitlement check for videoId: " + videoData.videoid,"info",LOG_LABEL);

        EmbeddedEntitlementResult result = requestManager.heartbeat(videoData, embeddedEntitlementSettings.entitlementSessionCredentials);
        handleResult(result);
        return;
    }

    private void stopHeartbeat() {
        synchronized (sync) {
            heartbeatStarted = false;

            if (heartbeatSubscription != null) {
                heartbeatSubscription.dispose();
                heartbeatSubscription = null;
            }
        }
    }

    /**
     * Single place where request results change state: failure ends the session for good until
     * reset, success restarts the heartbeat timer.
     */
    private boolean handleResult(EmbeddedEntitlementResult result) {
        if (!result.status) {
            // fail
            synchronized (sync) {
                opened = false;
                failed = true;
            }

            divaLogger.deliverLog(LoggingLevel.DEBUG,"[EntitlementChecker] Entitlement check failed","error",LOG_LABEL);
            stopHeartbeat();
            // Hands the failure to the collector, which can lead to an error dialog being shown.
            failureCollector.sendFailure(result.failure);

            return false;

        } else {

            // success
            if (result.modifyHeartbeatMillis != 0) {
                // A server value of 2000 ms becomes max(2000, 5000) = 5000 ms; a value of 0 keeps
                // the current interval.
                heartbeatMillis = Math.max(result.modifyHeartbeatMillis, MIN_DEFAULT_HEARTBEAT);
            }

            // The old timer is always cancelled first so a success never leaves two heartbeat
            // timers running.
            stopHeartbeat();

            // useHeartbeat comes from the last videoSourceForEntitlement call, so an open or
            // heartbeat success restarts the timer only if that call asked for it.
            if (useHeartbeat) {
                opened = true;
                startHeartbeat();
            }

            return true;
        }
    }

    @Override
    public String videoSourceForEntitlement(final VideoData video,final boolean checkWithHeartbeat) {
        // Stored before the check so handleResult sees it when deciding whether to start the
        // heartbeat.
        this.useHeartbeat = checkWithHeartbeat;
        String url = "";

        // On the UI thread the blocking network work is moved to the executor, and this thread
        // waits for its result.
        if (Thread.currentThread().getId() == uiThreadId) {
            try {
                Future<String> future = executor.submit(new Callable<String>() {
                    public String call() throws Exception {
                        return protectVideoSource(video);
                    }
                });
                // Any exception from the task or from waiting is caught below, and the method then
                // returns an empty string.
                url = future.get();
            } catch (Exception e) {
                divaLogger.deliverLog(LoggingLevel.DEBUG,"[EntitlementChecker] Failed submitting video source protection, exception: " + e,"error",LOG_LABEL);
            }
        } else {
            // Off the UI thread the request runs directly on the caller's thread.
            url = protectVideoSource(video);
        }

        return url;
    }
}
