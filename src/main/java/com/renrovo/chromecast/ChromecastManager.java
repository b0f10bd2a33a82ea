/*
 * Casts the current video to a Google Cast receiver and hands playback back to the local player
 * when casting ends. connectChromeCast scans for routes matching the app id and publishes whether
 * one is available. Selecting a route builds a GoogleApiClient, launches or joins the receiver
 * app, sends a JSON message on a custom namespace, then loads the protected stream at the local
 * player's position. A one-second UI-thread timer republishes the remote duration and position,
 * and unselecting the route or a receiver disconnect resumes the local player from that position.
 * The apiClient, sessionId and chromecastModeActive fields are static and so are shared by all
 * instances.
 */
package com.renrovo.chromecast;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.MediaRouteButton;
import android.support.v7.app.MediaRouteChooserDialogFragment;
import android.support.v7.app.MediaRouteControllerDialogFragment;
import android.support.v7.app.MediaRouteDialogFactory;
import android.support.v7.media.MediaRouteSelector;
import android.support.v7.media.MediaRouter;
import android.util.Log;

import com.renrovo.analytics.AnalyticsPayload;
import com.renrovo.analytics.IAnalyticsEventTracker;
import com.renrovo.analytics.core.AnalyticsCoreEvents;
import com.renrovo.commons.common.IProductLogger;
import com.renrovo.commons.common.LoggingLevel;
import com.renrovo.commons.interactive.UiThreadScheduler;
import com.renrovo.commons.interactive.VideoData;
import com.renrovo.commons.ioc.IInjector;
import com.renrovo.commons.reactive.IDisposable;
import com.renrovo.commons.reactive.IObservable;
import com.renrovo.commons.reactive.ISubject;
import com.renrovo.commons.reactive.Observables;
import com.renrovo.commons.reactive.Observer;
import com.renrovo.commons.reactive.ReplaySubject;
import com.renrovo.core.DivaBaseActivity;
import com.renrovo.core.interfaces.ILifeCycleManager;
import com.renrovo.core.interfaces.IOverlayManager;
import com.renrovo.core.interfaces.IProtectionProvider;
import com.renrovo.core.interfaces.IScreenManager;
import com.renrovo.entitlement.embedded.EmbeddedEntitlementSettings;
import com.renrovo.playback.bootstrap.ModuleDivaConfig;
import com.renrovo.playback.interfaces.IDivaPlayerControl;
import com.renrovo.settings.DivaCoreSettings;
import com.renrovo.settings.ISettingsProvider;
import com.renrovo.vocabulary.interfaces.IVocabulary;
import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.CastMediaControlIntent;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.RemoteMediaPlayer;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.joda.time.Instant;

/**
 * Fields marked with the inject annotation are filled before create() runs, and create() must run
 * before any callback that uses them.
 */
public class ChromecastManager implements IChromecastManager, IDisposable {

    private static String TAG = "CHROMECAST";
    /**
     * Static, so a client opened by one instance is seen, reused and disconnected by any other
     * instance.
     */
    private static GoogleApiClient apiClient;
    /**
     * Set from each application connection result and cleared by stopApplication; when non-null,
     * onConnected joins this session instead of launching a new one.
     */
    private static String sessionId;
    private static final String DIVA_CHROMECAST_ERROR = "diva_chromecast_error";
    private static final String HLS = "HLS";
    private static final String IIS = "IIS";
    private static final String DASH = "DASH";
    private static final String MP4 = "MP4";
    /**
     * Used as the content id when the protection provider returns an empty string, so
     * MediaInfo.Builder always gets a non-empty id.
     */
    private static String EMPTY_URL = "empty";

    public static final String NAME_SPACE_DIVA = "urn:x-cast:com.renrovo.diva";
    public static final String NAMESPACE = "urn:x-cast:com.google.cast.media";

    /**
     * True from onRouteSelected until the route is unselected, the receiver disconnects or dispose
     * runs; the route and lifecycle callbacks read it through isChromecastModeActive.
     */
    public static boolean chromecastModeActive;
    /**
     * Set once a launch or join request has been issued, and cleared by stopApplication;
     * stopApplication does nothing while it is false.
     */
    private boolean applicationStarted;

    private MediaRouter mediaRouter;
    private MediaRouteSelector mediaRouteSelector;
    private MediaRouter.Callback mediaRouterCallback;
    private CastDevice selectedDevice;
    private IDisposable timerSubscription;
    private RemoteMediaPlayer remoteMediaPlayer;
    private IOverlayManager.IOverlayManagerListener listener;
    private VideoData videoData;
    /**
     * Last remote stream duration and position in milliseconds seen by the timer; position is also
     * where the local player resumes.
     */
    private int duration;
    private int position;
    /**
     * Start offset in milliseconds passed to the remote load, computed in onRouteSelected.
     */
    private long current;
    private Context context;
    private String appID;
    private String format;
    private String videosource;
    private Gson gson;
    private MediaInfoData mediaInfoData;
    private EmbeddedEntitlementSettings entSettings;
    private DivaCoreSettings coreSettings;
    /**
     * One of multicam, modal or single, chosen in create() and sent with each cast-button click
     * event.
     */
    private String displayMode;

    private ISubject<Boolean> devicesAvailableSubject;
    private ISubject<Boolean> subjectDismiss;
    private ISubject<Boolean> subjectPlayerChromecastState;
    private ISubject<Integer> positionSubject;
    private ISubject<Integer> durationSubject;

    private MediaRouteButton mediaRouteButton;


    @IInjector.Inject
    private Activity activity;
    @IInjector.Inject
    IDivaPlayerControl<Instant> divaPlayer;
    @IInjector.Inject
    IProductLogger divalogger;
    @IInjector.Inject
    private ILifeCycleManager mediator;
    @IInjector.Inject
    IOverlayManager manager;
    @IInjector.Inject
    IScreenManager screenManager;
    @IInjector.Inject
    IVocabulary vocabolary;
    @IInjector.Inject
    private IAnalyticsEventTracker analyticsEventTracker;
    @IInjector.Inject
    private ISettingsProvider settingProvider;
    @IInjector.Inject
    private IProtectionProvider protectionProvider;
    @IInjector.Inject
    private ModuleDivaConfig divaConfig;

    /**
     * Each subject replays its last value to late subscribers; devicesAvailableSubject is created
     * in create() instead.
     */
    public ChromecastManager() {
        this.positionSubject = new ReplaySubject<>(1);
        this.durationSubject = new ReplaySubject<>(1);
        this.subjectDismiss = new ReplaySubject<>(1);
        this.subjectPlayerChromecastState = new ReplaySubject<>(1);
    }


    /**
     * Runs after injection, because it reads settingProvider, divaConfig, manager and mediator.
     */
    @IInjector.InjectCompleted
    protected void create() {

        this.mediaInfoData = new MediaInfoData();
        this.gson = new Gson();
        this.entSettings = this.settingProvider.pull(EmbeddedEntitlementSettings.class);
        this.coreSettings = this.settingProvider.pull(DivaCoreSettings.class);

        this.devicesAvailableSubject = new ReplaySubject<>(1);

        // multicam takes precedence over modal, and single is used when neither flag is set.
        if(divaConfig.multicam){
            displayMode = "multicam";
        }
        else if(divaConfig.modal){
            displayMode = "modal";
        }
        else{
            displayMode = "single";
        }

        // Polls the remote player once a second on the UI thread and emits only on change; e.g. a
        // position of 12345 ms is emitted once and not again until it moves. Polling is skipped
        // whenever remoteMediaPlayer is null, which disconnectApiClient causes.
        timerSubscription = Observables.every(1000L, TimeUnit.MILLISECONDS, UiThreadScheduler.instance)
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onNext(Long obj) {
                        if (remoteMediaPlayer != null) {
                            MediaStatus mediaStatus = remoteMediaPlayer.getMediaStatus();
                            if (mediaStatus != null) {
                                if (mediaStatus.getMediaInfo() != null) {
                                    if (duration != remoteMediaPlayer.getMediaInfo().getStreamDuration()) {
                                        duration = (int) remoteMediaPlayer.getMediaInfo().getStreamDuration();
                                        durationSubject.onNext(duration);
                                    }

                                    if (position != remoteMediaPlayer.getApproximateStreamPosition()) {
                                        position = (int) remoteMediaPlayer.getApproximateStreamPosition();
                                        positionSubject.onNext(position);
                                    }
                                }
                            }
                        }
                    }
                });


        // Kept in a field so dispose can remove the same listener instance from the overlay
        // manager.
        listener = new IOverlayManager.IOverlayManagerListener() {
            @Override
            public void onOverlayCreated(String s) {
            }

            @Override
            public void onOverlayShown(String s) {
                if (s.equals("chromecast.overlay")) {
                }
            }

            @Override
            public void onOverlayHidden(String s) {
                if (s.equals("chromecast.overlay")) {
                }
            }

            @Override
            public void onOverlayDestroyed(String s) {
            }
        };
        manager.addListener(listener);


        // Analytics for background and foreground are sent only while casting. The Background case
        // casts activity to DivaBaseActivity, so the injected activity must be of that type.
        mediator.addListener(new ILifeCycleManager.ILifeCycleListener() {
            @Override
            public void onStatuChanged(ILifeCycleManager.State oldState, ILifeCycleManager.State newState) {
                switch (newState) {
                    case Buried:
                        if (isChromecastModeActive())
                            analyticsEventTracker.track(new AnalyticsPayload(new AnalyticsCoreEvents.AnalyticsChromecastBackground(false)));
                        break;
                    case Foreground:
                        if (isChromecastModeActive()) {
                            analyticsEventTracker.track(new AnalyticsPayload(new AnalyticsCoreEvents.AnalyticsChromecastForeground(false)));
                        }

                        break;

                    case Background:
                        if (isChromecastModeActive() && !((DivaBaseActivity) activity).closed)
                            analyticsEventTracker.track(new AnalyticsPayload(new AnalyticsCoreEvents.AnalyticsChromecastBackground(false)));
                        break;
                }
            }
        });

    }

    @Override
    public VideoData getVideoData() {
        return this.videoData;
    }

    @Override
    public void setVideoData(VideoData vd) {
        this.videoData = vd;
    }

    @Override
    public void playContent() {
        // playContent, pauseContent and seekContent need a connected session: remoteMediaPlayer
        // and apiClient are null before a route is selected and after a disconnect.
        remoteMediaPlayer.play(apiClient);
    }

    @Override
    public void pauseContent() {
        remoteMediaPlayer.pause(apiClient);
    }

    @Override
    public void seekContent(long position) {
        remoteMediaPlayer.seek(apiClient, position);
    }

    @Override
    public boolean isLive() {
        // Requires setVideoData to have been called, as videoData is dereferenced.
        return videoData.assetState == VideoData.LIVE;
    }

    @Override
    public boolean isChromecastModeActive() {
        return chromecastModeActive;
    }

    @Override
    public IDivaPlayerControl<Instant> getDivaPlayer() {
        return divaPlayer;
    }

    @Override
    public IObservable<Boolean> getChromecastSubject() {
        // Exposes the subjects as read-only observables, so callers cannot push values into them.
        return Observables.asObservable(this.devicesAvailableSubject);
    }

    @Override
    public IObservable<Boolean> getChromecastDismissSubject() {
        return Observables.asObservable(this.subjectDismiss);
    }

    @Override
    public IObservable<Integer> getChromecastPositionSubject() {
        return Observables.asObservable(this.positionSubject);
    }

    @Override
    public IObservable<Boolean> getChromecastPlayerStateSubject() {
        return Observables.asObservable(this.subjectPlayerChromecastState);
    }

    @Override
    public IObservable<Integer> getChromecastDurationSubject() {
        return Observables.asObservable(this.durationSubject);
    }

    @Override
    public void setMediaRouteButton(MediaRouteButton caster) {
        this.mediaRouteButton = caster;
        // The custom factory makes opening either dialog fire a click event. The selector is
        // applied only if connectChromeCast has already built it.
        mediaRouteButton.setDialogFactory(new CustomDialogFactory());
        if (mediaRouteSelector != null)
            mediaRouteButton.setRouteSelector(mediaRouteSelector);
    }

    @Override
    public void setFormatAvailable(String format, String videosource) {
        this.format = format;
        this.videosource = videosource;
    }

    @Override
    public void connectChromeCast(String appId, Context context) {
        this.context = context;
        this.appID = appId;

        mediaRouter = MediaRouter.getInstance(context);

        try {
            mediaRouteSelector = new MediaRouteSelector.Builder().addControlCategory(CastMediaControlIntent.categoryForCast(appId)).build();
            mediaRouterCallback = new MyMediaRouterCallback();

            mediaRouter.addCallback(mediaRouteSelector, mediaRouterCallback,
                    MediaRouter.CALLBACK_FLAG_PERFORM_ACTIVE_SCAN);

            this.devicesAvailableSubject.onNext(areThereAvailableRoutes(mediaRouter));
        }
        catch (IllegalArgumentException exception){
            divalogger.deliverLog(LoggingLevel.STANDARD, "Settings file: value invalid or not found: " + this.appID + ", disabling chromecast. Configuration section: chromeCast, parameter: appID", "error", "chromecast");
        }
    }

    /**
     * Removes the route callback, stops the polling timer and the overlay listener, and clears the
     * static cast-mode flag for every instance.
     */
    @Override
    public void dispose() {
        if (mediaRouter != null && mediaRouterCallback != null) {
            mediaRouter.removeCallback(mediaRouterCallback);
            mediaRouter = null;
        }
        if (timerSubscription != null) {
            timerSubscription.dispose();
            timerSubscription = null;
        }
        manager.removeListener(listener);
        chromecastModeActive = false;
    }

    /**
     * True if any route supporting the cast category has a control-filter category that contains
     * both the cast category and appID, as categoryForCast builds for this app id. The break
     * leaves only the innermost loop, but once ret is true it stays true.
     */
    private boolean areThereAvailableRoutes(MediaRouter mediaRouter) {

        boolean ret = false;

        List<MediaRouter.RouteInfo> list = mediaRouter.getRoutes();

        for (MediaRouter.RouteInfo route : list) {
            if (route.supportsControlCategory("com.google.android.gms.cast.CATEGORY_CAST")) {
                List<IntentFilter> filters = route.getControlFilters();
                for (IntentFilter filter : filters) {
                    for (int i = 0; i < filter.countCategories(); ++i) {
                        if (filter.getCategory(i).contains("com.google.android.gms.cast.CATEGORY_CAST") && filter.getCategory(i).contains(appID)) {
                            Log.e(TAG, "found device");
                            ret = true;
                            break;
                        }
                    }
                }
            }
        }

        return ret;
    }


    /**
     * A non-null device tears down any running receiver app and client and then connects anew; a
     * null device only disconnects. On an IllegalStateException during setup the client is
     * disconnected.
     */
    private void setSelectedDevice(CastDevice device) {
        selectedDevice = device;

        if (selectedDevice != null) {
            try {
                Log.e("CHROMECAST", "stop on setSelectedDevice: " + device);
                stopApplication();
                disconnectApiClient();
                connectApiClient();

                // This must follow connectApiClient, which creates the RemoteMediaPlayer that
                // disconnectApiClient has just nulled. PLAYING emits false and PAUSED emits true,
                // so true on this subject means paused; other states emit nothing.
                remoteMediaPlayer.setOnStatusUpdatedListener(new RemoteMediaPlayer.OnStatusUpdatedListener() {
                    @Override
                    public void onStatusUpdated() {
                        if (remoteMediaPlayer.getMediaStatus() != null) {
                            if (remoteMediaPlayer.getMediaStatus().getPlayerState() == MediaStatus.PLAYER_STATE_PLAYING)
                                subjectPlayerChromecastState.onNext(false);
                            else if (remoteMediaPlayer.getMediaStatus().getPlayerState() == MediaStatus.PLAYER_STATE_PAUSED)
                                subjectPlayerChromecastState.onNext(true);
                        }
                    }
                });

            } catch (IllegalStateException e2) {
                disconnectApiClient();
            }

        } else {
            disconnectApiClient();
        }
    }

    /**
     * With a known session it stops that session and clears sessionId, so the next connection
     * launches instead of joining. Without one it stops the app by client alone. Either way the
     * client is disconnected and the started flag reset.
     */
    private void stopApplication() {

        if (apiClient != null && applicationStarted) {
            Log.e(TAG, "Stop application");
            Log.e(TAG, "sessionID : " + sessionId);
            if (sessionId != null) {
                try {
                    Cast.CastApi.stopApplication(apiClient, sessionId);
                } catch (IllegalStateException e2) {
                    Log.e(TAG, "GoogleApiClient is not connected yet.");
                }
                sessionId = null;
            } else {
                try {
                    Cast.CastApi.stopApplication(apiClient);
                } catch (IllegalStateException e2) {
                    Log.e(TAG, "GoogleApiClient is not connected yet.");
                }
            }

            disconnectApiClient();

            applicationStarted = false;
        }
    }

    /**
     * Nulls remoteMediaPlayer first, which stops the timer polling and leaves the play, pause and
     * seek calls with no player until the next connect.
     */
    private void disconnectApiClient() {

        if (apiClient != null) {
            Log.e(TAG, "Disconnect APIClient");
            remoteMediaPlayer = null;
            apiClient.disconnect();
            apiClient = null;
        }
    }

    /**
     * Always creates a fresh RemoteMediaPlayer. An existing client is reconnected only if it is
     * not connected; otherwise a new client is built for selectedDevice. Connection is
     * asynchronous and continues in connectionCallback.onConnected.
     */
    private void connectApiClient() {
        remoteMediaPlayer = new RemoteMediaPlayer();

        if (apiClient != null) {
            if (!apiClient.isConnected()) {
                apiClient.reconnect();
                Log.e(TAG, "reConnect APIClient");
            }
        } else {
            Log.e(TAG, "Connect APIClient");

            Cast.CastOptions.Builder apiOptionsBuilder = Cast.CastOptions.builder(selectedDevice, castClientListener);

            Cast.CastOptions apiOptions = apiOptionsBuilder.build();

            apiClient = new GoogleApiClient.Builder(context)
                    .addApi(Cast.API, apiOptions)
                    .addConnectionCallbacks(connectionCallback)
                    .addOnConnectionFailedListener(connectionFailedListener)
                    .build();

            apiClient.connect();
        }
    }

    /**
     * Issues a join or a launch with relaunch disabled, then marks the application started before
     * the result arrives; any exception thrown here is swallowed.
     */
    private final GoogleApiClient.ConnectionCallbacks connectionCallback = new GoogleApiClient.ConnectionCallbacks() {
        @Override
        public void onConnected(Bundle connectionHint) {

            try {
                Log.e(TAG, "sessionID : " + sessionId);
                if (sessionId != null) {
                    Cast.CastApi.joinApplication(apiClient, appID, sessionId).setResultCallback(connectionResultCallback);
                } else {
                    Cast.CastApi.launchApplication(apiClient, appID, false).setResultCallback(connectionResultCallback);
                }
                applicationStarted = true;
            } catch (Exception e) {
            }

        }

        @Override
        public void onConnectionSuspended(int cause) {
        }
    };

    /**
     * Removes the media-namespace callbacks and returns the router to the default route. If the
     * cast overlay is showing it restores the local UI and resumes playback at position plus
     * timeCodeIn; e.g. 30000 + 1000000 gives 1030000 ms. It then stops the app and clears the
     * device.
     */
    private final Cast.Listener castClientListener = new Cast.Listener() {
        @Override
        public void onApplicationDisconnected(int statusCode) {

            try {
                Cast.CastApi.removeMessageReceivedCallbacks(apiClient, NAMESPACE);
            } catch (IOException e) {
            }

            if (mediaRouter != null)
                mediaRouter.selectRoute(mediaRouter.getDefaultRoute());

            if (screenManager.overlayVisible("chromecast.overlay")) {
                manager.begin().hide("chromecast.overlay").commit();
                screenManager.showAllpinned();
                chromecastModeActive = false;
                subjectDismiss.onNext(true);

                divaPlayer.divaOnForeground(position + videoData.timeCodeIn.toInstant().getMillis());
            }

            stopApplication();
            setSelectedDevice(null);

        }

        @Override
        public void onVolumeChanged() {

            if (apiClient != null) {
            }
        }

        @Override
        public void onApplicationStatusChanged() {
            super.onApplicationStatusChanged();
        }
    };

    /**
     * A failed connection clears the device, which only disconnects the client.
     */
    private final GoogleApiClient.OnConnectionFailedListener connectionFailedListener = new GoogleApiClient.OnConnectionFailedListener() {
        @Override
        public void onConnectionFailed(ConnectionResult result) {
            setSelectedDevice(null);
        }
    };

    /**
     * Stores the session id even when the result failed. On success it attaches remoteMediaPlayer
     * to the media namespace, sends the SetVideoData message, and loads media once a status
     * request succeeds.
     */
    private final ResultCallback<Cast.ApplicationConnectionResult> connectionResultCallback =
            new ResultCallback<Cast.ApplicationConnectionResult>() {
                @Override
                public void onResult(Cast.ApplicationConnectionResult result) {

                    sessionId = result.getSessionId();
                    Log.e(TAG, "sessionID : " + sessionId);

                    Status status = result.getStatus();

                    if (status.isSuccess()) {
                        if (apiClient != null) {
                            try {
                                Cast.CastApi.setMessageReceivedCallbacks(apiClient, NAMESPACE, remoteMediaPlayer);
                            } catch (IOException e) {
                                Log.e(TAG, "failed to create channel");
                            }

                            // The same mediaInfoData instance is updated on every connection and
                            // serialised whole by Gson.
                            mediaInfoData.MediaInfo.D3Title = videoData.title;
                            mediaInfoData.MediaInfo.D3Error = vocabolary.getWord(DIVA_CHROMECAST_ERROR);
                            mediaInfoData.MediaInfo.D3Command = "SetVideoData";


                            String json = gson.toJson(mediaInfoData);
                            sendMessage(json);

                            // Loading waits for a successful status request, so the media channel
                            // is usable before load is called.
                            remoteMediaPlayer.requestStatus(apiClient).setResultCallback(new ResultCallback<RemoteMediaPlayer.MediaChannelResult>() {
                                @Override
                                public void onResult(RemoteMediaPlayer.MediaChannelResult result) {

                                    if (result.getStatus().isSuccess()) {

                                        // HLS is the default, so an unrecognised format is sent as
                                        // application/x-mpegurl. format must already be set
                                        // through setFormatAvailable, since equalsIgnoreCase is
                                        // called on it.
                                        String mime = "application/x-mpegurl";

                                        if (format.equalsIgnoreCase(HLS))
                                            mime = "application/x-mpegurl";
                                        else if (format.equalsIgnoreCase(IIS))
                                            mime = "application/vnd.ms-sstr+xml";
                                        else if (format.equalsIgnoreCase(DASH))
                                            mime = "application/dash+xml";
                                        else if (format.equalsIgnoreCase(MP4))
                                            mime = "video/mp4";


                                        // Works on a clone so that setting videosource does not
                                        // change this.videoData, provided clone returns a separate
                                        // object; if cloning is unsupported, the shared instance
                                        // itself is changed.
                                        VideoData localVd;
                                        try {
                                            localVd = (VideoData) videoData.clone();

                                        } catch (CloneNotSupportedException e) {
                                            localVd = videoData;
                                        }

                                        // The raw source is set first so that protectContent
                                        // receives it in localVd; its return value then replaces
                                        // it.
                                        localVd.videosource = videosource;
                                        final MediaMetadata mediaMetadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);

                                        mediaMetadata.putString(MediaMetadata.KEY_TITLE, videoData.title);

                                        localVd.videosource = protectionProvider.protectContent(
                                                entSettings.enabled,
                                                coreSettings.allowPathResolver,
                                                false,
                                                localVd);

                                        if (localVd.videosource.equals(""))
                                            localVd.videosource = EMPTY_URL;

                                        Log.e(TAG, "videoSource tokenised");

                                        // Non-live assets use STREAM_TYPE_NONE; only
                                        // VideoData.LIVE maps to STREAM_TYPE_LIVE.
                                        final MediaInfo mediaInfo = new MediaInfo.Builder(localVd.videosource)
                                                .setContentType(mime)
                                                .setStreamType(videoData.assetState != VideoData.LIVE ? MediaInfo.STREAM_TYPE_NONE : MediaInfo.STREAM_TYPE_LIVE)
                                                .setMetadata(mediaMetadata)
                                                .build();

                                        try {
                                            // Autoplay is on and playback starts at current
                                            // milliseconds; load errors are only logged.
                                            remoteMediaPlayer.load(apiClient, mediaInfo, true, current).setResultCallback(
                                                    new ResultCallback<RemoteMediaPlayer.MediaChannelResult>() {
                                                        @Override
                                                        public void onResult(RemoteMediaPlayer.MediaChannelResult result) {
                                                            if (result.getStatus().isSuccess()) {

                                                            }
                                                        }
                                                    });
                                        } catch (IllegalStateException e) {
                                            Log.e(TAG, "IllegalStateException on load: " + e);
                                        } catch (Exception e) {
                                            Log.e(TAG, "Exception on load: " + e);
                                        }
                                    }
                                }
                            });
                        }
                    }
                }
            };


    /**
     * Keeps devicesAvailableSubject current and drives entering and leaving cast mode.
     */
    private class MyMediaRouterCallback extends MediaRouter.Callback {

        @Override
        public void onRouteChanged(MediaRouter router, MediaRouter.RouteInfo route) {
            Log.e(TAG, "onRouteChanged and route available: " + areThereAvailableRoutes(router));

            // Availability is not republished during a cast session, so the button state does not
            // change while casting.
            if (!isChromecastModeActive())
                devicesAvailableSubject.onNext(areThereAvailableRoutes(router));

            super.onRouteChanged(router, route);
        }

        @Override
        public void onRouteAdded(MediaRouter router, MediaRouter.RouteInfo info) {
            devicesAvailableSubject.onNext(areThereAvailableRoutes(router));
            Log.e(TAG, "onRouteAdded");
        }

        @Override
        public void onRouteRemoved(MediaRouter router, MediaRouter.RouteInfo info) {
            devicesAvailableSubject.onNext(areThereAvailableRoutes(router));
            Log.e(TAG, "onRouteRemoved");
        }

        /**
         * Connects to the chosen device, computes the remote start, switches the UI to the cast
         * overlay and buries the local player.
         */
        @Override
        public void onRouteSelected(MediaRouter router, MediaRouter.RouteInfo info) {
            Log.e(TAG, "onRouteSelected and route available: " + areThereAvailableRoutes(router));

            screenManager.unpinOverlay("chromecast.button");

            CastDevice device = CastDevice.getFromBundle(info.getExtras());
            setSelectedDevice(device);

            // Maps the local position into the stream: current minus video start plus trimIn. e.g.
            // 1050000 - 1000000 + 5000 gives 55000 ms. The load that reads current runs later,
            // asynchronously.
            current = divaPlayer.getPlayerContext().getCurrentPosition().getMillis() -
                    divaPlayer.getPlayerContext().getVideoStartPosition().getMillis() + videoData.trimIn.toStandardDuration().getMillis();

            chromecastModeActive = true;
            subjectDismiss.onNext(false);


            manager.begin().show("chromecast.overlay").commit();

            divaPlayer.divaOnBuried();
            screenManager.hideAll();
            analyticsEventTracker.track(new AnalyticsPayload(new AnalyticsCoreEvents.AnalyticsChromecastOpen(false)));

        }

        /**
         * When the overlay is visible it restores the local player at position plus timeCodeIn and
         * logs a close event. Otherwise it forces applicationStarted true so the following
         * stopApplication still stops the receiver and disconnects.
         */
        @Override
        public void onRouteUnselected(MediaRouter router, MediaRouter.RouteInfo info) {
            Log.e(TAG, "onRouteUnselected");
            if (screenManager.overlayVisible("chromecast.overlay")) {
                manager.begin().hide("chromecast.overlay").commit();
                screenManager.pinOverlay("chromecast.button");
                chromecastModeActive = false;
                subjectDismiss.onNext(true);
                divaPlayer.divaOnForeground(position + videoData.timeCodeIn.toInstant().getMillis());
                analyticsEventTracker.track(new AnalyticsPayload(new AnalyticsCoreEvents.AnalyticsChromecastClose(false)));
                screenManager.showAllpinned();
            }
            else
                applicationStarted = true;

            stopApplication();
            setSelectedDevice(null);
        }
    }

    /**
     * Records a click event, with displayMode, before building the chooser or controller dialog.
     */
    private class CustomDialogFactory extends MediaRouteDialogFactory {

        @NonNull
        @Override
        public MediaRouteChooserDialogFragment onCreateChooserDialogFragment() {
            analyticsEventTracker.track(new AnalyticsPayload(new AnalyticsCoreEvents.AnalyticsChromecastClick(displayMode, true)));
            return super.onCreateChooserDialogFragment();
        }

        @NonNull
        @Override
        public MediaRouteControllerDialogFragment onCreateControllerDialogFragment() {
            analyticsEventTracker.track(new AnalyticsPayload(new AnalyticsCoreEvents.AnalyticsChromecastClick(displayMode, true)));
            return super.onCreateControllerDialogFragment();
        }
    }

    /**
     * Pairs the custom namespace with a message callback whose handler does nothing.
     */
    private class DivaPlayerChromecastChannel implements Cast.MessageReceivedCallback {
        public String getNameSpace() {
            return NAME_SPACE_DIVA;
        }

        @Override
        public void onMessageReceived(CastDevice castDevice, String namespace, String message) {
        }

    }

    /**
     * Sends on the custom namespace only when a client exists. A failed result and any exception
     * thrown by the call are both only logged.
     */
    private void sendMessage(String message) {
        if (apiClient != null) {
            try {
                Cast.CastApi.sendMessage(apiClient, NAME_SPACE_DIVA, message)
                        .setResultCallback(
                                new ResultCallback<Status>() {
                                    @Override
                                    public void onResult(Status result) {
                                        if (!result.isSuccess()) {
                                            Log.e(TAG, "Sending message failed");
                                        }
                                    }
                                });
            } catch (Exception e) {
                Log.e(TAG, "Exception while sending message: " + e);
            }
        }
    }
}
