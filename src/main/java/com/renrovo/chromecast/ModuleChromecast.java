/*
 * Adds Chromecast support to the player and drives the cast button overlay. PROVIDES binds the
 * locator and overlay factory as singletons, and init reads ChromecastSettings and resolves the
 * app id once the first video data arrives. initUI must run after init, because it reads those
 * settings. When the app id is non-empty, initUI connects the cast manager and subscribes to a
 * stream that joins three inputs: whether the video offers a configured format, the manager's
 * Chromecast subject, and the player status. The button is shown or hidden from that stream, and
 * dispose ends the subscription.
 */
package com.renrovo.chromecast;

import android.content.Context;

import com.renrovo.commons.common.IProductLogger;
import com.renrovo.commons.common.Iterables;
import com.renrovo.commons.common.LoggingLevel;
import com.renrovo.commons.interactive.ImmediateThreadScheduler;
import com.renrovo.commons.interactive.VideoData;
import com.renrovo.commons.ioc.IInjector;
import com.renrovo.commons.reactive.Func;
import com.renrovo.commons.reactive.IDisposable;
import com.renrovo.commons.reactive.IObservable;
import com.renrovo.commons.reactive.Observables;
import com.renrovo.commons.reactive.Observer;
import com.renrovo.commons.reactive.Predicate;
import com.renrovo.commons.reactive.Tuple;
import com.renrovo.core.interfaces.IModule;
import com.renrovo.core.interfaces.IOverlayManager;
import com.renrovo.core.interfaces.IScreenManager;
import com.renrovo.path.IPathComposer;
import com.renrovo.playback.PlayerStatus;
import com.renrovo.settings.ISettingsProvider;

public class ModuleChromecast implements IModule {
	/**
	 * Key used to create, show, hide, pin and unpin the cast button overlay; overlay_name keys the
	 * chromecast-mode overlay.
	 */
	public static final String button_name = "chromecast.button";
	public static final String overlay_name = "chromecast.overlay";

	@IInjector.Inject
	ModuleChromecastConfig config;

	@IInjector.Inject
	ISettingsProvider settingsProvider;

	@IInjector.Inject
	IScreenManager screenManager;

	@IInjector.Inject
	IOverlayManager manager;

	@IInjector.Inject
	private Context context;

	@IInjector.Inject
	private IChromecastManager managerChromecast;

	@IInjector.Inject
	private IPathComposer pathComposer;

	@IInjector.Inject
	private IObservable<VideoData> videoDatas;

	@IInjector.Inject
	private IInjector injector;

	@IInjector.Inject
	private IProductLogger divalogger;

	/**
	 * Set by init; initUI reads it directly, so calling initUI before init throws a
	 * NullPointerException.
	 */
	private ChromecastSettings chromecastSettings;
	private IDisposable videoDataSubscription;

	/**
	 * An empty string turns off the connect call and the whole button pipeline in initUI.
	 */
	private String appId;

	/**
	 * Once set it stays true here, so the missing-format log below is written only while no video
	 * data has matched yet.
	 */
	private boolean formatFound;

	private IDisposable subscriptionButtonChromecast;

	@IInjector.Provides
	public static void PROVIDES(IInjector injector) {
		injector.bind(IModuleChromecastLocator.class).to(ModuleChromecastLocator.class).asSingleton();
		injector.bind(IOverlayManager.IOverlayFactory.class).to(OverlayChromecastFactory.class).asSingleton();
	}

	/**
	 * Lowercases before splitting, so the tags match lowercased source formats; " HLS, Mp4 " gives
	 * ["hls", "mp4"], and an empty string gives [""].
	 */
	private String[] resolveListVideoSourceTags(final String videoSourceTags) {
		String[] result = videoSourceTags.toLowerCase().split(",");
		for (int i = 0; i < result.length; i++) {
			result[i] = result[i].trim();
		}
		return result;
	}

	
	public ModuleChromecast() {

	}
	

	public void init() {
		chromecastSettings = settingsProvider.pull(ChromecastSettings.class);

		// take(1) means only the first VideoData counts; its contents are not read, and its
		// arrival only triggers composing the app id.
		videoDataSubscription = Observables.from(videoDatas).take(1).subscribe(new Observer<VideoData>() {
			public void onNext(VideoData obj) {
				appId = pathComposer.compose(chromecastSettings.appID);
				divalogger.deliverLog(LoggingLevel.DEBUG, "The appID resolved is: " + appId, "info", "chromecast");
			}
		});

	}

	public void preInit() {

	}

	/**
	 * Nulls the field after disposing, so a second dispose call does nothing.
	 */
	public void dispose() {
		if (subscriptionButtonChromecast != null) {
			subscriptionButtonChromecast.dispose();
			subscriptionButtonChromecast = null;
		}
	}

	public void initUI() {
		if (appId == null) // the video data reached the data approver's observer first
			appId = pathComposer.compose(chromecastSettings.appID);
		// An empty id skips the button pipeline, but the mode overlay below is still created.
		if (!appId.equals("")) {
			managerChromecast.connectChromeCast(appId, context);

			// Maps each VideoData to whether any configured tag matches a source format, then
			// combines that with the Chromecast subject and the player status.
			subscriptionButtonChromecast = Observables.from(videoDatas).select(new Func<VideoData, Boolean>() {

				public Boolean invoke(final VideoData vd) {
					final VideoData vdFinal = vd;
					// Tries the tags in settings order and yields the first true result, or false;
					// with tags ["hls","mp4"] and sources [MP4, HLS], "hls" matches the HLS
					// source, so that source's format and uri are registered.
					return Iterables.monoFrom(resolveListVideoSourceTags(chromecastSettings.videoSourceTags))
							.select(new Func<String, Boolean>() {
								public Boolean invoke(String tag) {
									for (VideoData.VideoSource videoSource : vdFinal.videosources.videosources) {
										// Only the source format is lowercased here; the tags were
										// already lowercased by resolveListVideoSourceTags.
										if (!tag.equals(videoSource.format.toLowerCase())) {
											continue;
										}
										managerChromecast.setFormatAvailable(videoSource.format, videoSource.uri);
										managerChromecast.setVideoData(vdFinal);
										formatFound = true;
										return true;
									}

									// Runs for each tag that matches no source, so a video with no
									// match can log once per configured tag.
									if (!formatFound) {
										divalogger.deliverLog(LoggingLevel.STANDARD,
												"Settings file: no video platform found inside videodata: "
														+ chromecastSettings.videoSourceTags
														+ " , disabling chromecast. Configuration section: chromeCast, parameter: videoSourceTags",
												"error", "chromecast");
									}

									return false;
								}
							}).where(new Predicate<Boolean>() {

								public Boolean invoke(Boolean d) {
									return d;
								}
							}).firstOrDefault(false);

				}
			}).distinctUntilChanged()
					.combineLatest(this.managerChromecast.getChromecastSubject()).distinctUntilChanged()
					.combineLatest(Observables.from(this.managerChromecast.getDivaPlayer())
							.observeOn(ImmediateThreadScheduler.mainInstance)
							.where(new Predicate<String>() {
								// Keeps only property-change names equal to "playerstatus",
								// ignoring case.
								public Boolean invoke(String prop) {
									return prop.equalsIgnoreCase("playerstatus");
								}
							}).select(new Func<String, PlayerStatus>() {

								// Reads the current status from the player, because the event
								// carries only the property name; startWith seeds the stream with
								// the status at subscribe time.
								public PlayerStatus invoke(String obj) {
									return managerChromecast.getDivaPlayer().getPlayerStatus();
								}
							}).startWith(managerChromecast.getDivaPlayer().getPlayerStatus()).distinctUntilChanged())
					.subscribe(new Observer<Tuple.Pair<Tuple.Pair<Boolean, Boolean>, PlayerStatus>>() {

						// The first pair holds the format-found flag and the Chromecast subject
						// value; the second value is the player status.
						public void onNext(final Tuple.Pair<Tuple.Pair<Boolean, Boolean>, PlayerStatus> obj) {

							// Shows the button only for (true, true, Paused or Playing); for
							// example, (true, false, Playing) or (true, true, any other status)
							// falls to the hide branch.
							if (obj.getFirstValue().getFirstValue() && obj.getFirstValue().getSecondValue()
									&& (obj.getSecondValue() == PlayerStatus.Paused
											|| obj.getSecondValue() == PlayerStatus.Playing)) {

								// While cast mode is active, neither branch touches the button.
								if (!managerChromecast.isChromecastModeActive()) {
									// The button is made visible only when both the timeline and
									// title overlays are pinned visible, but it is pinned in
									// either case.
									if (screenManager.overlayPinnedVisibile("timeline.overlay.main")
											&& screenManager.overlayPinnedVisibile("title.overlay")) {
										manager.begin()
												.create(button_name,
														new OverlayChromecastConfig(config.overlayLocation,
																config.overlayAnimation))
												.show(button_name).commit();
									}

									screenManager.pinOverlay(button_name);
								}
							} else {
								if (!managerChromecast.isChromecastModeActive()) {
									// Creates the overlay and hides it in the same transaction.
									manager.begin()
											.create(button_name, new OverlayChromecastConfig(config.overlayLocation,
													config.overlayAnimation))
											.hide(button_name).commit();
									screenManager.unpinOverlay(button_name);
								}
							}
						}

					});
		}

		// A layout id of 0 means no mode overlay; it is created but not shown here, whatever the
		// app id.
		if (config.layoutChromecastMode != 0) {
			manager.begin()
					.create(overlay_name,
							new OverlayChromecastModeConfig(config.overlayChromecastModeLocation,
									config.overlayChromecastModeAnimation))
					.commit();
		}
	}
}
