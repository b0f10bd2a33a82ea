/*
 * Drives Google IMA video ads for a player: it takes a list of VAST tag URLs and preloads or
 * starts them one at a time. While doing so it shows a loading cover and a separate ad player over
 * the root view, and reports each ad's start, stop, pause, resume, click and failure to analytics.
 * Injection fills the fields and created() wires lifecycle handling. init must run before
 * preloadWithParameters or startWithParameters, because those use the player and cover that init
 * builds. The IMA callbacks read currentStatus, vastPreloaded, isStartCalled and isLoadNextCalled
 * to decide whether a loaded manager starts at once or only reports preloading. When the list runs
 * out after a completion or an error, resetAd tears everything down, calls the completion listener
 * and leaves the object ready for another init.
 */
package com.renrovo.diva.googleIMA;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrovo.advertising.AdStatus;
import com.renrovo.advertising.IPlayerMuter;
import com.renrovo.advertising.IVideoAdvertising;
import com.renrovo.advertising.ModuleAdvertisingConfig;
import com.renrovo.analytics.AnalyticsPayload;
import com.renrovo.analytics.IAnalyticsEventTracker;
import com.renrovo.analytics.core.AnalyticsCoreEvents;
import com.renrovo.commons.binding.interfaces.IViewBinder;
import com.renrovo.commons.common.Exceptional;
import com.renrovo.commons.common.HttpTextProvider;
import com.renrovo.commons.common.IProductLogger;
import com.renrovo.commons.common.LoggingLevel;
import com.renrovo.commons.interactive.UiThreadScheduler;
import com.renrovo.commons.ioc.IInjector;
import com.renrovo.commons.reactive.Action;
import com.renrovo.commons.reactive.ThreadPoolScheduler;
import com.renrovo.core.interfaces.ILifeCycleManager;
import com.renrovo.settings.AdvertisingSettings;
import com.renrovo.settings.ISettingsProvider;
import com.renrovo.vocabulary.interfaces.IVocabulary;
import com.google.ads.interactivemedia.v3.api.AdDisplayContainer;
import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.AdsLoader;
import com.google.ads.interactivemedia.v3.api.AdsManager;
import com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent;
import com.google.ads.interactivemedia.v3.api.AdsRequest;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.google.ads.interactivemedia.v3.api.ImaSdkSettings;

import java.util.List;

public class AdvertisingGoogleIMA implements IVideoAdvertising, AdsLoader.AdsLoadedListener, AdEvent.AdEventListener,
        AdErrorEvent.AdErrorListener, PlayerVideoView.CompleteCallback {
    /**
     * Tag URL given to IMA when the VAST text was downloaded here and passed in as the ads
     * response, so IMA reads that markup instead of fetching a tag.
     */
    private static final String AD_TAG = "advertising";
    @IInjector.Inject
    private Context context;
    @IInjector.Inject
    private ILifeCycleManager lifeCycleManager;
    @IInjector.Inject
    private ViewGroup rootView;
    @IInjector.Inject
    private ISettingsProvider settingsProvider;
    @IInjector.Inject
    private IAnalyticsEventTracker analyticsEventTracker;
    @IInjector.Inject
    private ModuleAdvertisingConfig config;
    @IInjector.Inject
    private IViewBinder viewBinder;
    @IInjector.Inject
    private IVocabulary vocabulary;

    @IInjector.Inject
    private IProductLogger logger;
    private VideoPlayer videoPlayer;
    private ImaSdkFactory sdkFactory;
    private AdsLoader adsLoader;
    private AdsManager adsManager;
    private AdDisplayContainer container;
    private AdvertisingSettings settings;
    private View cover;
    private boolean backgroundCalled;
    /**
     * Set on STARTED and cleared on COMPLETED; on return to the foreground it decides whether the
     * ad is resumed.
     */
    private boolean isAdStarted;
    private boolean initialized;
    /**
     * Becomes true on CONTENT_RESUME_REQUESTED; until then CONTENT_PAUSE_REQUESTED leaves the
     * content alone.
     */
    private boolean contentStarted;
    private RelativeLayout.LayoutParams backgroundLayoutParams;
    private String adType;
    private String adID;
    private String adName;
    /**
     * Size of the URL list when the parameters were set, sent in every analytics event; it does
     * not shrink as URLs are consumed.
     */
    private int totalAd;
    /**
     * Index of the current ad for analytics, starting at 0 and raised when an ad starts or a
     * failure is counted.
     */
    private int adCurrent;
    /**
     * Preload state of the current URL; null before any preload and again after resetAd.
     */
    private AdStatus currentStatus;
    private String lang;
    private IPlayerMuter muter;
    private IVideoAdvertising.OnVideoAdvertisingComplete videoAdCompletedListener;
    private IVideoAdvertising.OnVastPreloaded vastPreloadedListener;
    /**
     * The same list object the caller passed in; resolveListUrlVast removes from it, so the
     * caller's list is consumed as well.
     */
    private List<String> listUrlVast;
    private String currentUrlVast;
    /**
     * URL whose preload was requested or finished, compared with the next URL so that a repeated
     * request is skipped.
     */
    private String vastPreloaded;
    /**
     * Once true, a manager that finishes loading starts at once instead of only reporting the
     * preload.
     */
    private boolean isStartCalled;
    /**
     * Set when moving on to a later URL in the list; it also makes loaded managers start at once.
     */
    private boolean isLoadNextCalled;
    private int idCoverLayout;
    private int idTextLoading;
    private VastParser parser;
    /**
     * Raw VAST text when it was downloaded here, otherwise empty; sent with the analytics events.
     */
    private String vastResponse = "";
    /**
     * Keeps the ad player from being added to rootView twice.
     */
    private boolean adLayoutShown;


    @IInjector.InjectCompleted
    protected void created() {
        settings = settingsProvider.pull(AdvertisingSettings.class);
        idCoverLayout = config.coverLoadingId;
        idTextLoading = config.textLoadingId;
        // Full-size params, reused each time the ad player is created.
        backgroundLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lifeCycleManager.addListener(new ILifeCycleManager.ILifeCycleListener() {
            @Override
            public void onStatuChanged(ILifeCycleManager.State prevState, ILifeCycleManager.State state) {
                // Background and Buried both save the ad position and blank the player, and
                // Foreground restores it. The null checks are needed because the player exists
                // only between init and resetAd.
                switch (state) {
                    case Background:
                    case Buried:

                        if (videoPlayer != null) {
                            videoPlayer.setBackgroundDivaPlayer(true);
                            videoPlayer.savePosition();
                            videoPlayer.setBlackVideoScreen();
                        }
                        break;
                    case Foreground:

                        if (videoPlayer != null) {
                            videoPlayer.setBackgroundDivaPlayer(false);
                            videoPlayer.restorePosition();
                            videoPlayer.setVisibilityPlayer();
                        }

                        // Sits outside the null check; it touches the player only when an ad has
                        // started.
                        pauseResumeAd();
                        break;
                    default:
                        break;
                }
            }
        });

        parser = new VastParser(logger);
        // Starts as no preloaded URL, so the equals checks against it never meet null.
        vastPreloaded = "";
    }

    public void init(String adType, IPlayerMuter muter, IVideoAdvertising.OnVideoAdvertisingComplete listener) {
        // Runs once per ad cycle; resetAd clears initialized, so the next cycle builds a new
        // player and cover. Calls made while initialized keep the first listener and muter.
        if (!initialized) {
            videoAdCompletedListener = listener;
            this.muter = muter;
            adCurrent = 0;
            this.adType = adType;
            sdkFactory = ImaSdkFactory.getInstance();

            createAdvertisingPlayer();
            createCover();

            initialized = true;
        }
    }

    /**
     * Same as the three-argument form, but also stores the listener told about preloads; the other
     * form leaves that listener as it was.
     */
    public void init(String adType, IPlayerMuter muter, IVideoAdvertising.OnVideoAdvertisingComplete adListener,
                     IVideoAdvertising.OnVastPreloaded listener) {
        if (!initialized) {
            videoAdCompletedListener = adListener;
            vastPreloadedListener = listener;
            this.muter = muter;
            adCurrent = 0;
            this.adType = adType;
            sdkFactory = ImaSdkFactory.getInstance();

            createAdvertisingPlayer();
            createCover();

            initialized = true;
        }
    }

    /**
     * Takes the first URL and only preloads it; a mid-roll then waits for startWithParameters
     * before anything plays.
     */
    public void preloadWithParameters(String adType, String adID, String adName, String lang, List<String> advUrls) {
        setupParameters(adType, adID, adName, lang, advUrls);

        resolveListUrlVast();
        preloadAdsManagerWithUrl(currentUrlVast);
    }

    /**
     * Takes the next URL from advUrls; startAdWithUrl then decides, by comparing it with the
     * preloaded one, whether to start the loaded manager or request again.
     */
    public void startWithParameters(String adType, String adID, String adName, String lang, List<String> advUrls) {
        setupParameters(adType, adID, adName, lang, advUrls);

        resolveListUrlVast();
        startAdWithUrl(currentUrlVast);
    }

    private void setupParameters(String adType, String adID, String adName, String lang, List<String> advUrls) {
        this.adType = adType;
        this.adID = adID;
        this.adName = adName;
        this.lang = lang;
        listUrlVast = advUrls;
        // Taken before any URL is removed: three URLs give totalAd 3 even after the first is
        // taken.
        totalAd = listUrlVast.size();
    }

    private void startAdWithUrl(String vastUrl) {

        // Tracked before the status checks, so a start is recorded even when the preloaded ad had
        // failed.
        analyticsEventTracker.track(new AnalyticsPayload(new AnalyticsCoreEvents.AnalyticsAdvertisingStart(adType, totalAd, adID, adName, false)));
        isStartCalled = true;

        // A mid-roll preload failure is not counted by onError, so it is counted here and the
        // sequence moves on. Example: the first of two URLs failed while preloading, adCurrent
        // goes from 0 to 1, a Fail event is sent and loadNextVast requests the second URL.
        if (currentStatus == AdStatus.AD_FAILED_PRELOAD) {
            adCurrent++;
            analyticsEventTracker.track(new AnalyticsPayload(new AnalyticsCoreEvents.AnalyticsAdvertisingSingleFail(adType, totalAd, adID, adCurrent, 0,
                    adsManager == null ? "" : adsManager.getCurrentAd() == null ? "" : adsManager.getCurrentAd().getTitle() == null ? ""
                            : adsManager.getCurrentAd().getTitle(), vastResponse, adName, false)));

            if (!isListUrlVastEmpty()) {
                videoPlayer.muteDiva();

                loadNextVast();
            } else {
                resetAd();
            }
        } else {
            // The cover and muting are skipped only for a mid-roll when showLoadingInformation is
            // off.
            if (settings.showLoadingInformation || !adType.equals("mid")) {
                showCover();
                videoPlayer.muteDiva();
            }

            // A request is already running. If it is for this URL, onAdsManagerLoaded will see
            // isStartCalled and start the manager, so nothing more is requested.
            if (currentStatus == AdStatus.AD_PRELOADING) {
                if (!vastPreloaded.equals(vastUrl))
                    preloadAdsManagerWithUrl(vastUrl);

                logger.deliverLog(LoggingLevel.DEBUG, "AD STATUS: AD_STARTED\n vast to load " + vastUrl, "info", "advertisement");
            } else if (currentStatus == AdStatus.AD_ALREADY_PRELOADED || currentStatus == AdStatus.AD_PRELOADED) {
                adsManagerStart();
                logger.deliverLog(LoggingLevel.DEBUG, "AD STATUS: AD_STARTED\n vast to load " + vastUrl, "info", "advertisement");
            } else {
                // Status is null here, meaning no preload was made, so the request starts now.
                preloadAdsManagerWithUrl(vastUrl);
            }
        }
    }

    private void preloadAdsManagerWithUrl(String vastUrl) {
        // A different URL drops the old loader, so requestAd builds a fresh one.
        if (!vastPreloaded.equals(vastUrl)) {
            destroyAdsLoader();
        }

        // Same URL, so no new request is made. The status becomes AD_ALREADY_PRELOADED unless the
        // earlier attempt failed or is still running, so startAdWithUrl can still tell those cases
        // apart.
        if (vastPreloaded.equals(vastUrl)) {
            if (currentStatus != AdStatus.AD_FAILED_PRELOAD && currentStatus != AdStatus.AD_PRELOADING) {
                currentStatus = AdStatus.AD_ALREADY_PRELOADED;

                logger.deliverLog(LoggingLevel.DEBUG, "AD STATUS: AD_ALREADY_PRELOADED\n vast to load " + vastUrl, "info", "advertisement");
            }

            if (!isStartCalled && vastPreloadedListener != null)
                vastPreloadedListener.onVastPreloaded();
        } else {
            currentStatus = AdStatus.AD_PRELOADING;
            logger.deliverLog(LoggingLevel.DEBUG, "AD STATUS: AD_PRELOADING\n vast to load " + vastUrl, "info", "advertisement");

            // Unless a start and a next-URL load have both happened, any preload listener is told
            // at once and the URL is marked as preloaded before the request finishes. A later
            // start with the same URL then waits on this request instead of issuing another.
            if (!(isStartCalled && isLoadNextCalled) && vastPreloadedListener != null) {
                vastPreloaded = currentUrlVast;
                vastPreloadedListener.onVastPreloaded();
            }

            requestAd();
        }
    }

    private void adsManagerStart() {
        // init rather than start: the LOADED event that follows starts playback and puts the
        // player on screen.
        adsManager.init();
    }

    /**
     * Called by the ad player when its video ends; the loader hears contentComplete only while
     * content is playing.
     */
    public void onComplete() {
        if (videoPlayer.isContentPlaying())
            adsLoader.contentComplete();

        videoPlayer.stopAd();
    }

    public void onAdError(AdErrorEvent error) {
        // Loader and manager errors both end here; onError chooses between moving to the next URL
        // and reporting a preload.
        onError();

    }

    public void onAdEvent(AdEvent event) {
        switch (event.getType()) {
            case LOADED:
                // LOADED follows adsManager.init(); playback starts and the ad player is added
                // above the root content.
                adsManager.start();
                prepareAdPlayer();
                break;
            case CONTENT_PAUSE_REQUESTED:
                // Content is paused only once it has started.
                if (contentStarted) {
                    videoPlayer.pauseContent();
                }
                break;
            case CONTENT_RESUME_REQUESTED:
                playVideo();
                break;
            case STARTED:

                isAdStarted = true;
                // Counts started ads: when the second ad of a sequence starts, adCurrent becomes
                // 2. The duration is cast to int, so 15.7 is reported as 15.
                adCurrent++;
                analyticsEventTracker.track(new AnalyticsPayload(new AnalyticsCoreEvents.AnalyticsAdvertisingSingleStart(adType, totalAd, adID, adCurrent,
                        (int) (adsManager.getCurrentAd() == null ? 0d : adsManager.getCurrentAd().getDuration()),
                        adsManager.getCurrentAd() == null ? "" : adsManager.getCurrentAd().getTitle(), vastResponse, adName, false)));
                break;
            case COMPLETED:
                analyticsEventTracker.track(new AnalyticsPayload(new AnalyticsCoreEvents.AnalyticsAdvertisingSingleStop(adType, totalAd, adID, adCurrent,
                        (int) (adsManager.getCurrentAd() == null ? 0d : adsManager.getCurrentAd().getDuration()),
                        adsManager.getCurrentAd() == null ? "" : adsManager.getCurrentAd().getTitle(), vastResponse, adName, false)));
                isAdStarted = false;
                break;
            case ALL_ADS_COMPLETED:
                // Every ad of the current VAST is done, so the sequence moves to the next URL or
                // ends.
                if (isListUrlVastEmpty()) {
                    resetAd();
                } else {
                    loadNextVast();
                }
                break;
            case PAUSED:

                analyticsEventTracker.track(new AnalyticsPayload(new AnalyticsCoreEvents.AnalyticsAdvertisingSinglePause(adType, totalAd, adID, adCurrent,
                        (int) (adsManager.getCurrentAd() == null ? 0d : adsManager.getCurrentAd().getDuration()),
                        adsManager.getCurrentAd() == null ? "" : adsManager.getCurrentAd().getTitle(), vastResponse, adName, false)));
                break;
            case RESUMED:
                analyticsEventTracker.track(new AnalyticsPayload(new AnalyticsCoreEvents.AnalyticsAdvertisingSingleResume(adType, totalAd, adID, adCurrent,
                        (int) (adsManager.getCurrentAd() == null ? 0d : adsManager.getCurrentAd().getDuration()),
                        adsManager.getCurrentAd() == null ? "" : adsManager.getCurrentAd().getTitle(), vastResponse, adName, false)));
                break;
            case CLICKED:
                analyticsEventTracker.track(new AnalyticsPayload(new AnalyticsCoreEvents.AnalyticsAdvertisingSingleClick(adType, totalAd, adID, adCurrent,
                        (int) (adsManager.getCurrentAd() == null ? 0d : adsManager.getCurrentAd().getDuration()),
                        adsManager.getCurrentAd() == null ? "" : adsManager.getCurrentAd().getTitle(), vastResponse, adName, true)));
                break;
            default:
                break;
        }
    }

    private void loadNextVast() {
        // Clearing vastPreloaded forces a new request, even if the next URL equals the last one.
        vastPreloaded = "";
        // With this flag set, the next loaded manager starts without waiting for a start call.
        isLoadNextCalled = true;

        // Callers check first that the list is not empty; with [b, c], currentUrlVast becomes b
        // and the list becomes [c].
        resolveListUrlVast();
        // The player stays hidden behind the cover until the next LOADED event.
        videoPlayer.setVisibility(View.INVISIBLE);
        showCover();
        videoPlayer.muteDiva();

        logger.deliverLog(LoggingLevel.DEBUG, "AD STATUS: " + currentStatus + "\n vast to load " + currentUrlVast, "info", "advertisement");
        preloadAdsManagerWithUrl(currentUrlVast);
    }

    public void onAdsManagerLoaded(AdsManagerLoadedEvent event) {
        // The previous manager is destroyed first, so its events stop reaching this object.
        if (adsManager != null) {
            adsManager.destroy();
            adsManager = null;
        }

        if (adsLoader != null)
            adsLoader.contentComplete();

        adsManager = event.getAdsManager();
        adsManager.addAdEventListener(this);
        adsManager.addAdErrorListener(this);
        logger.deliverLog(LoggingLevel.DEBUG, "AD STATUS: AD_PRELOADED\n vast to load " + currentUrlVast, "info", "advertisement");

        // Recording the URL lets a later start with the same URL use this manager instead of
        // requesting again.
        vastPreloaded = currentUrlVast;
        currentStatus = AdStatus.AD_PRELOADED;

        // The manager starts once playback is wanted: after a start call, while moving through the
        // list, or for any type other than mid. A mid-roll that is only preloading reports
        // readiness and waits.
        if (isStartCalled || isLoadNextCalled || !adType.equals("mid")) {
            adsManagerStart();
            logger.deliverLog(LoggingLevel.DEBUG, "AD STATUS: AD_STARTED\n vast to load " + currentUrlVast, "info", "advertisement");
        } else {
            if (vastPreloadedListener != null)
                vastPreloadedListener.onVastPreloaded();
        }
    }

    /**
     * Builds the ad request and issues the request to the ad loader.
     */
    private void requestAd() {
        // Created lazily; destroyAdsLoader clears it whenever the URL changes, so each new URL
        // gets a fresh loader.
        if (adsLoader == null)
            createAdsLoader();

        logger.deliverLog(LoggingLevel.DEBUG, "vastRequestOverride from configuration : " + settings.vastRequestOverride, "info",
                "advertisement");
        // By default IMA fetches the tag itself. With the override, the text is downloaded on a
        // pool thread, and a failed download is handled like an IMA error.
        if (!settings.vastRequestOverride) {
            logger.deliverLog(LoggingLevel.DEBUG, "VAST loaded using IMA", "info", "advertisement");
            adsLoader.requestAds(buildAdsRequest());
        } else {
            beginDownloadAdvertising(currentUrlVast, new Action<Exceptional<String>>() {
                public void invoke(final Exceptional<String> obj) {
                    // The request and onError touch the IMA loader and the views, so the result is
                    // handled on the UI thread.
                    UiThreadScheduler.instance.schedule(new Runnable() {
                        public void run() {
                            if (obj.hasValue()) {
                                logger.deliverLog(LoggingLevel.DEBUG, "VAST loaded programmatically", "info", "advertisement");
                                adsLoader.requestAds(buildAdsRequest(obj.value()));

                            } else {
                                vastResponse = "";
                                onError();
                            }
                        }
                    });
                }
            });
        }
    }

    private void createAdsLoader() {
        ImaSdkSettings imaSettings = new ImaSdkSettings();
        // Uses the lang given with the parameters, so the loader is created only after
        // setupParameters has run.
        imaSettings.setLanguage(lang);
        adsLoader = sdkFactory.createAdsLoader(context, imaSettings);
        adsLoader.addAdErrorListener(this);
        adsLoader.addAdsLoadedListener(this);
    }

    /**
     * Removing the listeners keeps a superseded loader's callbacks from reaching this object.
     */
    private void destroyAdsLoader() {
        if (adsLoader != null) {
            adsLoader.removeAdErrorListener(this);
            adsLoader.removeAdsLoadedListener(this);
            adsLoader = null;
        }
    }

    private AdsRequest buildAdsRequest() {
        // Empty because IMA fetches the tag, so no raw response is held here.
        vastResponse = "";
        // Each request gets a new display container that ties IMA to the ad player and its UI
        // container.
        container = sdkFactory.createAdDisplayContainer();
        container.setPlayer(videoPlayer);
        container.setAdContainer(videoPlayer.getUiContainer());
        AdsRequest request = sdkFactory.createAdsRequest();
        request.setAdTagUrl(currentUrlVast);
        request.setAdDisplayContainer(container);
        // Lets IMA follow content playback through the player.
        request.setContentProgressProvider(videoPlayer.getContentProgressProvider());
        return request;
    }

    private AdsRequest buildAdsRequest(String vast) {
        vastResponse = vast;
        container = sdkFactory.createAdDisplayContainer();
        container.setPlayer(videoPlayer);
        container.setAdContainer(videoPlayer.getUiContainer());
        AdsRequest request = sdkFactory.createAdsRequest();
        request.setAdTagUrl(AD_TAG);
        request.setAdsResponse(vast);
        request.setAdDisplayContainer(container);
        request.setContentProgressProvider(videoPlayer.getContentProgressProvider());
        return request;
    }

    private void createAdvertisingPlayer() {
        // An existing player is reused. Only a new one gets the muter, and only for mid; other
        // types get null, along with the completion callback.
        if (videoPlayer == null) {
            if (!adType.equals("mid")) {
                videoPlayer = new VideoPlayer(context, null);
            } else {
                videoPlayer = new VideoPlayer(context, muter);
            }

            videoPlayer.setCompletionCallback(this);
        }

        // Opaque black, full size and hidden until LOADED puts it on screen.
        videoPlayer.setBackgroundColor(0xFF000000);
        videoPlayer.setLayoutParams(backgroundLayoutParams);
        videoPlayer.setVisibility(View.INVISIBLE);

    }

    private void createCover() {
        // Inflated once per cycle from the configured layout, given its loading text, added hidden
        // to rootView and raised above the other children.
        if (cover == null) {
            cover = viewBinder.inflate(context, new Object(), idCoverLayout, null);
            TextView textView = (TextView) cover.findViewById(idTextLoading);
            textView.setText(vocabulary.getWord("diva_ad_loading_text"));
            cover.setVisibility(View.INVISIBLE);
            rootView.addView(cover);
            cover.bringToFront();
        }
    }

    private void prepareAdPlayer() {

        // The player is added only on the first LOADED of a cycle and raised above the cover.
        if (!adLayoutShown) {
            rootView.addView(videoPlayer);
            videoPlayer.bringToFront();
            adLayoutShown = true;
        }
    }

    private void showCover() {
        // createCover must have run since the last hideCover, which init does.
        cover.setVisibility(View.VISIBLE);
    }

    /**
     * The cover is removed and released rather than hidden, so the next init inflates a new one.
     */
    private void hideCover() {
        if (cover != null) {
            rootView.removeView(cover);
            viewBinder.clearBindingForViewAndChildren(cover);
            cover = null;
        }
    }

    private void removeAdvertisingPlayer() {
        // The player is discarded, and the next init creates a new one; clearing adLayoutShown
        // lets prepareAdPlayer add it again.
        videoPlayer.resetVideoView();
        videoPlayer.destroyUiContainer();
        rootView.removeView(videoPlayer);
        videoPlayer = null;
        adLayoutShown = false;
    }

    private void beginDownloadAdvertising(final String vastUrl, final Action<Exceptional<String>> runnableOk) {
        // Fetches the text on a pool thread and hands the result, value or failure, to the
        // callback on that same thread.
        ThreadPoolScheduler.instance.schedule(new Runnable() {

            public void run() {
                HttpTextProvider provider = new HttpTextProvider();
                Exceptional<String> content = provider.getContent(vastUrl);
                runnableOk.invoke(content);
            }
        });
    }

    /*
     * Funzione che estrae dalla lista ListUrlVast l'elemento da riprodurre e lo inserisce in currentUrlVast. Successivamente rimuove
     * l'elemento appena usato.
     */
    public void resolveListUrlVast() {
        // The loop always stops after its first pass, so it takes index 0: [a, b, c] gives
        // currentUrlVast a and leaves [b, c]. On an empty list currentUrlVast keeps its last
        // value.
        if (!isListUrlVastEmpty()) {
            for (int i = 0; i < listUrlVast.size(); i++) {
                currentUrlVast = listUrlVast.get(i);
                listUrlVast.remove(i);
                break;
            }
        }
    }

    public boolean isListUrlVastEmpty() {
        // listUrlVast must already have been set by setupParameters.
        if (listUrlVast.size() > 0) {
            return false;
        }
        return true;
    }

    private void onError() {
        // Marks this URL as tried, so startAdWithUrl sees a failure instead of requesting it
        // again.
        vastPreloaded = currentUrlVast;
        currentStatus = AdStatus.AD_FAILED_PRELOAD;

        // Uses the same test as onAdsManagerLoaded. During playback the failure is counted and the
        // sequence goes on, while a mid-roll preload only reports readiness and leaves the count
        // to startAdWithUrl.
        if (isStartCalled || isLoadNextCalled || !"mid".equals(adType)) {
            adCurrent++;
            analyticsEventTracker.track(new AnalyticsPayload(new AnalyticsCoreEvents.AnalyticsAdvertisingSingleFail(adType, totalAd, adID, adCurrent, 0,
                    adsManager == null ? "" : adsManager.getCurrentAd() == null ? "" : adsManager.getCurrentAd().getTitle() == null ? ""
                            : adsManager.getCurrentAd().getTitle(), vastResponse, adName, false)));

            if (isListUrlVastEmpty()) {
                resetAd();
            } else {
                loadNextVast();
            }
        } else {
            if (vastPreloadedListener != null)
                vastPreloadedListener.onVastPreloaded();
        }
    }

    private void resetAd() {
        // Lets init run again for the next ad cycle.
        initialized = false;
        isAdStarted = false;
        contentStarted = false;

        isStartCalled = false;
        isLoadNextCalled = false;
        vastPreloaded = "";

        currentStatus = null;

        // The stop is tracked before the views go. The completion listener is called last, after
        // the player, cover and manager are torn down.
        analyticsEventTracker.track(new AnalyticsPayload(new AnalyticsCoreEvents.AnalyticsAdvertisingStop(adType, totalAd, adID, adName, false)));

        removeAdvertisingPlayer();

        hideCover();

        if (adsManager != null)
            adsManager.destroy();

        videoAdCompletedListener.onAdvertisingComplete();
    }

    /**
     * Runs on CONTENT_RESUME_REQUESTED; from then on CONTENT_PAUSE_REQUESTED pauses the content.
     */
    protected void playVideo() {
        contentStarted = true;
    }

    /**
     * Runs when the app returns to the foreground; only an ad that has started is resumed.
     */
    protected void pauseResumeAd() {
        if (isAdStarted)
            videoPlayer.resumeAd();
    }
}
