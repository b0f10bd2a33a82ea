/*
 * Builds the multicam view models from a video feed. After injection, created registers action
 * items that open the error and field overlays and composes the feed URL from settings and config.
 * It downloads and parses that feed on a worker thread, then blocks for the result. Videos are
 * filtered by supported format, mapped to MulticamAssociation and ordered with camera videos ahead
 * of related ones. getViewModel assembles the aggregate view model from that list on first use,
 * and dispose releases it.
 */
package com.renrovo.multicam;

import android.content.Context;

import com.renrovo.analytics.IAnalyticsEventTracker;
import com.renrovo.colors.IColorsManager;
import com.renrovo.commons.common.Exceptional;
import com.renrovo.commons.common.HttpTextProvider;
import com.renrovo.commons.common.IParser;
import com.renrovo.commons.common.IProductLogger;
import com.renrovo.commons.common.Iterables;
import com.renrovo.commons.common.LoggingLevel;
import com.renrovo.commons.interactive.VideoData;
import com.renrovo.commons.ioc.IInjector;
import com.renrovo.commons.reactive.Func;
import com.renrovo.commons.reactive.IDisposable;
import com.renrovo.commons.reactive.Predicate;
import com.renrovo.core.ActionItem;
import com.renrovo.core.OverlayOpenerActionItem;
import com.renrovo.core.interfaces.IActionItemStore;
import com.renrovo.core.interfaces.IOverlayManager;
import com.renrovo.multicam.interfaces.IModuleMulticamViewModelLocator;
import com.renrovo.path.IPathComposer;
import com.renrovo.path.PathEntry;
import com.renrovo.playback.bootstrap.ModuleDivaConfig;
import com.renrovo.settings.ISettingsProvider;
import com.renrovo.settings.MulticamSettings;
import com.renrovo.vocabulary.interfaces.IVocabulary;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class ModuleMulticamViewModelLocator implements IModuleMulticamViewModelLocator, IDisposable {

	@IInjector.Inject
	private Context context;
	@IInjector.Inject
	private ISettingsProvider settings;
	@IInjector.Inject
	private IProductLogger logger;
    @IInjector.Inject
    private IActionItemStore store;
    @IInjector.Inject
    private IOverlayManager overlayManager;
	@IInjector.Inject
    private IAnalyticsEventTracker eventTracker;
	@IInjector.Inject
	private IPathComposer pathComposer;
	@IInjector.Inject
	private IVocabulary vocabulary;
	@IInjector.Inject
	private IColorsManager colorsManager;
	@IInjector.Inject
	private ModuleMulticamConfig config;
	@IInjector.Inject
	private ModuleDivaConfig divaConfig;

	/**
	 * Set once by beginDownload; created blocks on get() to read it.
	 */
	private Future<VideoMrss> videoMrss;

	private IParser<VideoMrss> parser;

	/**
	 * Starts empty, so createViewModel falls back to the error view model when the download fails
	 * or no video matches.
	 */
	private List<MulticamAssociation> videoReferences= new ArrayList<MulticamAssociation>();
	private ActionItem actionItem;
	private ActionItem actionItemField;

	private AggregateMulticamViewModel viewModel;
	private MulticamErrorViewModel multicamErrorViewModel;
	private MulticamViewModel multicamViewModel;
	private MulticamListViewModel multicamListViewModel;
	private MulticamTitleViewModel multicamTitleViewModel;

	private MulticamSettings setting;
	private String thumbnailsUrl;

	private String mrssVideoListPath;
	private boolean disposed;

	/**
	 * Keys in the feed path template that are replaced with the config's video reference and
	 * version.
	 */
	private static final String cam_videoRef = "cam.videoRef";
	private static final String cam_videoRefVersion = "cam.videoRefVersion";


	@SuppressWarnings("unused")
	@IInjector.InjectCompleted
	protected void created() {
		this.setting =  settings.pull(MulticamSettings.class);
		this.parser = new MulticamVideoMrssParser(logger);

		// Opens the hidden error overlay created by ModuleMulticam.initUI; both items are read
		// back from the store below so the view models get the stored instances.
		store.put(new OverlayOpenerActionItem(
                "multicam.error",
				"",
				"multicam.error.overlay",
				"",
				overlayManager
		));

        store.put(new OverlayOpenerActionItem(
            config.maximizeActionName,
            "",
            "multicam.overlay.field",
            "",
            overlayManager
        ));

		this.actionItem = store.get("multicam.error");
		this.actionItemField = store.get(config.maximizeActionName);

        mrssVideoListPath = this.pathComposer.compose(
            this.setting.mrssVideoListPath,
            PathEntry.of(cam_videoRef, config.videoRef),
            PathEntry.of(cam_videoRefVersion, config.videoRefVersion)
        );

		// The download runs on its own thread, but the get() below keeps created waiting until it
		// finishes.
		beginDownload(mrssVideoListPath);

		try {

			List<MulticamAssociation> items = Iterables
				.monoFrom(videoMrss.get().videos)
				.where(new Predicate<VideoData>() {
					@Override
					public Boolean invoke(final VideoData source) {

						// Keeps the supported formats that at least one source of this video
						// offers, ignoring case. For example, supported [hls, mp4] and sources
						// [MP4] give [mp4], size 1, so the video is kept.
						List<String> formatsWanted = Iterables.monoFrom(ModuleMulticamViewModelLocator.this.config.videoFormatSupported).where(new Predicate<String>() {
							@Override
							public Boolean invoke(final String formatWanted) {
								for (final VideoData.VideoSource videosource : source.videosources.videosources) {
									if (formatWanted.equalsIgnoreCase(videosource.format)) {
										return true;
									}
								}

								return false;
							}
						}).toList();

						return formatsWanted.size() > 0;
					}
			})
			.select(new Func<VideoData, MulticamAssociation>() {
				@Override
				public MulticamAssociation invoke(VideoData video) {


					// An empty feed thumbnail falls back to the settings thumbnail template filled
					// with cam.id; otherwise the feed URL goes through compose alone.
					// thumbnailsUrl is a field overwritten for each video.
					if (video.thumbnailurl.equals(""))
						thumbnailsUrl = pathComposer.compose(setting.pathThumbnails,
										PathEntry.of("cam.id", video.camId));
					else
						thumbnailsUrl = pathComposer.compose(video.thumbnailurl);

					String title = "";

					// Only an empty title is replaced: a camera video takes the vocabulary word
					// for its camId, and a video with neither title nor camId keeps the empty
					// title.
					if (video.title.equals(""))
					{
						if (video.camId.equals(""))
							title = video.title;
						else
							title = vocabulary.getWord(video.camId);
					}
					else
						title = video.title;



					// An empty camId marks a related video, which gets the related label; all
					// others get the multicam label.
					return new MulticamAssociation(
							video.camId,
							video.videoid,
							title,
							video.camId.equals("") ? vocabulary.getWord("diva_label_related") : vocabulary.getWord("diva_label_multicam"),
							video.description,
							thumbnailsUrl,
							config.multicamType,
							video);
				}
			})
			.toList();

			// Camera entries come first and related entries last, each group keeping feed order.
			videoReferences = reorderMulticamAndRelated(items);


		} catch (InterruptedException e) {
			// On interruption or a failed download task, videoReferences stays as it was, empty
			// unless already filled, and the error view model is built later.
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}

	}


    /**
     * Builds the view model on the first call, then returns the same instance until dispose clears
     * it.
     */
    @Override
    public AggregateMulticamViewModel getViewModel() {
        createViewModel();
        return viewModel;
    }

    private void createViewModel() {

        if (viewModel == null) {
            viewModel = new AggregateMulticamViewModel();
            viewModel.setColors(colorsManager.getColorViewModel());

            // With at least one video, the title and main view models are built, plus the list
            // view model if enabled; with none, only the error view model is built.
            if (videoReferences.size() > 0) {

				if (config.listEnabled) {
					multicamListViewModel = new MulticamListViewModel(videoReferences,
							config.commandOpenAutomagically, config.commandOpenVideo, config.subject, eventTracker,
							logger, vocabulary);
					viewModel.setMulticamList(multicamListViewModel);
				}
                // The third argument is true only on a non-tablet device with the list disabled.
                multicamTitleViewModel = new MulticamTitleViewModel(config.subject, videoReferences,
						!divaConfig.tablet && !config.listEnabled,
                        config.commandOpenAutomagically, actionItemField, eventTracker, setting.enabledFieldIcon);
                viewModel.setMulticamTitle(multicamTitleViewModel);

                multicamViewModel = new MulticamViewModel(
                        context,
                        store,
                        videoReferences,
                        config.maximizeActionName,
                        setting.fieldFeedPath,
                        setting.pngEntryTarget,
                        config.subject,
                        config.subjectBack,
						config.commandOpenVideo,
						eventTracker,
						pathComposer,
						logger);
				viewModel.setMulticam(multicamViewModel);
			}
			else {
				multicamErrorViewModel = new MulticamErrorViewModel(context, vocabulary, actionItem);
                viewModel.setMulticamError(multicamErrorViewModel);
			}
		}
	}

	/**
	 * Only the first call starts a download, on a newly created single-thread pool.
	 */
	private void beginDownload(final String url) {
		if (this.videoMrss == null) {
			this.videoMrss = Executors.newFixedThreadPool(1).submit(new Callable<VideoMrss>() {
				@Override
				public VideoMrss call() throws Exception {
					// An empty URL yields VideoMrss.empty without any network access.
					return url.equals("") ? VideoMrss.empty : doDownloadAsync(url);
				}
			});
		}
	}
	
	private VideoMrss doDownloadAsync(final String url) {

		if (url.equals("")) {
			return VideoMrss.empty;
		}

		HttpTextProvider jsonProvider = new HttpTextProvider();

		Exceptional<String> exText = jsonProvider.getContent(url);

		// An HTTP failure is logged with the config section name and yields the empty feed instead
		// of throwing.
		if (!exText.hasValue()) {
			logger.deliverLog(LoggingLevel.STANDARD,
					"Multicam: error accessing the URL '" + url + "', parameter: 'videoListURL', configuration section 'multicam'",
					"error", "multicam");

			return VideoMrss.empty;
		}

		VideoMrss videos = parser.parse(exText.value());
		return videos;
	}

	
	@Override
	public void dispose() {

		// viewModel is set to null after disposal, so a later getViewModel builds a fresh
		// aggregate.
		if (viewModel != null)
		{
			viewModel.dispose();
			viewModel = null;
		}

		disposed = true;

	}


    /**
     * Stable partition by camId. For example, [rel1, cam1, rel2, cam2] becomes [cam1, cam2, rel1,
     * rel2], where rel entries have an empty camId.
     */
    private List<MulticamAssociation> reorderMulticamAndRelated(List<MulticamAssociation> videoReferencesIn)
    {
      List<MulticamAssociation> multicams = new ArrayList<>();
      List<MulticamAssociation> relateds = new ArrayList<>();
	  List<MulticamAssociation> videoReferencesOut = new ArrayList<>();

      for (MulticamAssociation m: videoReferencesIn)
      {
        if (m.camId.equals(""))
        	relateds.add(m);
        else
        	multicams.add(m);
      }

      videoReferencesOut.addAll(multicams);
      videoReferencesOut.addAll(relateds);

      return  videoReferencesOut;

    }
}
