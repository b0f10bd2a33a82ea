/*
 * Polls a configured URL for video data on a single-thread timer, parses each response and
 * publishes only valid, changed values to subscribers. created reads the URL, id and poll interval
 * from settings once injection completes. startDownloadVideoData then registers a lifecycle
 * listener that toggles divaActive and builds the polling chain that subscribe attaches to, so it
 * must run before subscribe. Each tick downloads only while divaActive is true. Every failed
 * download or parse is reported to the failure manager, with a severity that depends on whether
 * valid data has ever been received.
 */
package com.renrovo.playback.bootstrap;

import android.content.Context;

import com.renrovo.commons.common.Exceptional;
import com.renrovo.commons.common.HttpTextProvider;
import com.renrovo.commons.common.IParser;
import com.renrovo.commons.common.IProductLogger;
import com.renrovo.commons.common.ITimeParser;
import com.renrovo.commons.common.LoggingLevel;
import com.renrovo.commons.interactive.VideoData;
import com.renrovo.commons.interactive.VideoDataXmlParser;
import com.renrovo.commons.ioc.IInjector;
import com.renrovo.commons.reactive.Func;
import com.renrovo.commons.reactive.IDisposable;
import com.renrovo.commons.reactive.IObservable;
import com.renrovo.commons.reactive.IObserver;
import com.renrovo.commons.reactive.IScheduler;
import com.renrovo.commons.reactive.Observables;
import com.renrovo.commons.reactive.Predicate;
import com.renrovo.commons.reactive.SingleThreadScheduler;
import com.renrovo.core.interfaces.ILifeCycleManager;
import com.renrovo.core.interfaces.IVideoDatasProvider;
import com.renrovo.failure.DivaFailure;
import com.renrovo.failure.Failure;
import com.renrovo.failure.interfaces.IFailureManager;
import com.renrovo.path.IPathComposer;
import com.renrovo.playback.interfaces.IMediaPlayerFactory;
import com.renrovo.settings.ISettingsProvider;
import com.renrovo.settings.VideoDataSettings;

import java.util.concurrent.TimeUnit;

public class VideoDatasProvider extends LogicVideoData implements
        IVideoDatasProvider {

    @IInjector.Inject
    private Context context;

    @IInjector.Inject
    private ISettingsProvider settings;

    @IInjector.Inject
    private IPathComposer pathComposer;

    @IInjector.Inject
    private ILifeCycleManager mediator;

    @IInjector.Inject
    private IProductLogger divaLogger;

    @IInjector.Inject
    private IMediaPlayerFactory factory;

    @IInjector.Inject
    private IFailureManager failureManager;

    @IInjector.Inject
    private ITimeParser timeParser;
   

    /**
     * Shared by the timer that drives polling and by the replay step, so downloads and replays to
     * subscribers run on the same single thread.
     */
    private IScheduler scheduler;

    private HttpTextProvider provider;

    private IParser<VideoData> parser;

    private String videoDataUrl;
    private String videoDataId;
    private int pollIntervalVideoData;
    /**
     * Written by the lifecycle listener and read by the isDivaActive filter on every tick; created
     * sets it to true.
     */
    private boolean divaActive;
    private IObservable<VideoData> internalObservable;

    /**
     * Used as a lower bound despite its name: created raises any poll interval below 5000 ms to
     * 5000.
     */
    private static int MAX_POLL_INTERVAL = 5000;
    /**
     * Used when the configured interval cannot be parsed; 30000 ms is above the lower bound, so it
     * is kept as is.
     */
    private static int default_poll_interval_in_case_of_error = 30000;



    @IInjector.InjectCompleted
    protected void created() {

        // Settings are read once here; the URL, id and interval are fixed after this method
        // returns.
        VideoDataSettings videoDataSettings = settings
                .pull(VideoDataSettings.class);
        divaActive = true;
        provider = new HttpTextProvider();
        scheduler = SingleThreadScheduler.newInstance();
        parser = new VideoDataXmlParser(divaLogger);
        videoDataUrl = pathComposer.compose(videoDataSettings.url);
        videoDataId = videoDataSettings.videoId;
        try {

            pollIntervalVideoData = timeParser.parseTime(
                    videoDataSettings.pollMilliseconds, false);

        } catch (IllegalArgumentException e) {
            // parseTime throwing IllegalArgumentException means the configured value is unusable,
            // so the fixed fallback is used and logged as an error.
            pollIntervalVideoData = default_poll_interval_in_case_of_error;
            divaLogger
                    .deliverLog(
                            LoggingLevel.STANDARD,
                            "Videodata polling interval set to default (30 secs) because the configuration is wrong. Section: videoData. Parameter: pollingInterval.",
                            "error", "VideoData");
        }
        // Logged before the lower bound is applied, so a configured 1000 ms shows here as 1000
        // even though 5000 is used; the detailed log below shows the final value.
        divaLogger
                .deliverLog(
                        LoggingLevel.VERBOSE,
                        "Videodata polling interval set to " + pollIntervalVideoData + " ms",
                        "info", "VideoData");

        // Metto un tetto minimo per il polling di dati VideoData

        if (pollIntervalVideoData < MAX_POLL_INTERVAL)
            pollIntervalVideoData = MAX_POLL_INTERVAL;

        divaLogger.deliverLog(LoggingLevel.DETAILED, "Url: "
                + videoDataUrl + " - Polling Interval : "
                + pollIntervalVideoData + " ms", "info", "Polling");
    }

    /**
     * Each call adds another lifecycle listener and replaces internalObservable with a new chain;
     * earlier subscribers stay on the chain they subscribed to.
     */
    @Override
    public void startDownloadVideoData() {

        mediator
                .addListener(new ILifeCycleManager.ILifeCycleListener() {
                    @Override
                    public void onStatuChanged(
                            final ILifeCycleManager.State oldState,
                            final ILifeCycleManager.State state) {
                        // Buried and Background stop downloads and Foreground resumes them; any
                        // other state leaves the flag as it was.
                        switch (state) {
                            case Buried:
                                divaActive = false;
                                break;
                            case Foreground:
                                divaActive = true;
                                break;
                            case Background:
                                divaActive = false;
                                break;
                        }
                    }
                });

        /*
        ********************************************
        Description of the operators:
		********************************************
		1) every: every X amount of time do....
		2) where (filter):
			Only if the method is true let pass the value
		3) select:
			only if the value passed by the filter is ok the method is called
		4) distinctUntilChanged:
			check if a new value is equal or not at last
		5) replay:
			if there are many people that subscribe to this observable
			Create a sequence of values and gave the multiplicity of the delivery.
			Without this instruction every subscribers will call the method "select"
			It is a Cold Observable of a Hot Observable
		6) refCount
			Unsubscribe automatically the object if the refCount go to zero
        */

        internalObservable = Observables
                .every(
                        pollIntervalVideoData,
                        TimeUnit.MILLISECONDS,
                        scheduler)
                .where(isDivaActive())
                .select(downloadVideoData())
                .where(isVideoDataValid())
                .distinctUntilChanged()
                .replay(1, scheduler)
                .refCount();

    }

    /**
     * internalObservable is set only by startDownloadVideoData and cleared by dispose, so
     * subscribing before the first or after the second dereferences null.
     */
    @Override
    public IDisposable subscribe(IObserver<VideoData> observer) {
        return internalObservable.subscribe(observer);
    }

    @Override
    public void dispose() {
        // Only drops the reference; subscriptions already made are not ended here.
        internalObservable = null;
    }

    /**
     * Builds the per-tick download step, which ignores the tick counter passed in. Every failure
     * path returns VideoData.Invalid, which the isVideoDataValid filter removes, so failures never
     * reach subscribers.
     */
    private Func<Long, VideoData> downloadVideoData() {
        return new Func<Long, VideoData>() {

            // Failure vars
            boolean oneValid;

            {
                // oneValid turns true on the first accepted video data and is never reset, so
                // failures are reported as Severe until one download succeeds and as Trivial
                // afterwards.
                oneValid = false;
            }

            @Override
            public VideoData invoke(Long obj) {

                VideoData videoData;

                // If the video data url has not been set in the configuration
                // file, use the Invalid instance

                if (videoDataUrl.equals("")) {
                    // A missing URL yields Invalid on every tick, without logging or reporting a
                    // failure.
                    videoData = VideoData.Invalid;
                } else {

                    // A failed request and an empty body are handled alike by the else branch
                    // below.
                    Exceptional<String> exec = provider
                            .getContent(videoDataUrl);

                    // Failure: If the string content is empty
                    if (exec.hasValue() && !exec.value().equals("")) {

                        // A null result, Invalid or Empty all count as a parse failure.
                        VideoData vd = parser.parse(exec.value());
                        // Failure: VideoData parsed incorrectly

                        if (vd == null || vd.equals(VideoData.Invalid) || vd.equals(VideoData.Empty)) {
                            divaLogger
                                    .deliverLog(
                                            LoggingLevel.STANDARD,
                                            "Error parsing the videodata '"
                                                    + videoDataUrl
                                                    + "' (Configuration section: videoData, parameter: videoDataPath)",
                                            "error", "VideoData");

                            failureManager
                                    .sendFailure(new DivaFailure.VideoDataInvalidFormat(
                                                    (oneValid) ? Failure.Severity.Trivial
                                                            : Failure.Severity.Severe,
                                                    "Failed parsing VideoData"
                                            )
                                    );

                            videoData = VideoData.Invalid;
                        } else {
                            // Failure: Wrong assestate (only 2 and 3, Vod or Live, are accepted)
                            if (vd.assetState == VideoData.LIVE
                                    || vd.assetState == VideoData.ONDEMAND) {
                                // Only LIVE or ONDEMAND asset states are accepted. The parsed data
                                // is then passed, with the logger, time parser and player factory,
                                // to buildVideoData, whose result is emitted.
                                oneValid = true;
                                videoData = buildVideoData(vd, divaLogger,
                                        timeParser, factory);
                            } else {
                                // Failure: Assestate with wrong value
                                failureManager
                                        .sendFailure(new DivaFailure.VideoDataInvalidAssetState(
                                                        (oneValid) ? Failure.Severity.Trivial
                                                                : Failure.Severity.Severe,
                                                        "Invalid AssetState in video data, must be Vod or Live"
                                                )
                                        );
                                // Any other asset state is reported and discarded like a parse
                                // failure, but without a log entry.
                                videoData = VideoData.Invalid;
                            }
                        }
                    } else {
                        divaLogger
                                .deliverLog(
                                        LoggingLevel.STANDARD,
                                        "Error loading the videodata '"
                                                + videoDataUrl
                                                + "' (Configuration section: videoData, parameter: videoDataPath)",
                                        "error", "VideoData");

                        // Failure: If there are network problems on the first retrievement send
                        failureManager
                                .sendFailure(new DivaFailure.VideoDataRequestFailed(
                                                        (oneValid) ? Failure.Severity.Trivial
                                                                : Failure.Severity.Severe,
                                                "Failed downloading VideoData"
                                        )
                                );

                        videoData = VideoData.Invalid;
                    }
                }
                return videoData;
            }
        };
    }

    /**
     * distinctUntilChanged comes after this filter and never sees Invalid. So if valid data A is
     * followed by a failed poll and then A again, the second A is still suppressed.
     */
    private Predicate<VideoData> isVideoDataValid() {
        return new Predicate<VideoData>() {
            @Override
            public Boolean invoke(VideoData vd) {
                return !vd.equals(VideoData.Invalid);
            }
        };
    }

    /**
     * The tick value is ignored. While inactive, the tick is dropped before the download step, so
     * no request is made in the background.
     */
    private Predicate<Long> isDivaActive() {
        return new Predicate<Long>() {
            @Override
            public Boolean invoke(Long obj) {
                return divaActive;
            }
        };
    }

    /**
     * Does nothing here: values come only from polling.
     */
    @Override
    public void setVideoData(VideoData videoData) {

    }
}
