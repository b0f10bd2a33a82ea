/*
 * Hosts the video player fragment. onCreateView copies the launch arguments into fields, seeds a
 * settings provider, then defers to the base fragment. onRegisterComponents turns those fields
 * into dependency bindings for the core, protection, timeline, entitlement, analytics and video
 * plugin modules. The tag manager and Comscore are added only when the configuration has a
 * tracking entry, and Google IMA only when it has an advertisement entry. Because
 * onRegisterComponents reads configuration and settings, it relies on onCreateView having filled
 * them first. The private factory methods build the per-module configs from layout ids and fixed
 * names, and the animation registry supplies transitions keyed by the animation and location names
 * that the timeline config uses.
 */
package com.renrovo.diva.presentation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renrovo.advertising.ModuleAdvertisingConfig;
import com.renrovo.commons.interactive.VideoData;
import com.renrovo.commons.ioc.IInjector;
import com.renrovo.core.AnimationRegistry;
import com.renrovo.core.DivaBaseFragment;
import com.renrovo.core.ExtraKeys;
import com.renrovo.core.ViewAnimatorUtils.Animations;
import com.renrovo.core.interfaces.IModule;
import com.renrovo.core.interfaces.IViewAnimationRegistry;
import com.renrovo.diva.comscore.ModuleComscore;
import com.renrovo.diva.googleIMA.ModuleGoogleIMA;
import com.renrovo.diva.tagmanager.manager.ModuleTagManager;
import com.renrovo.diva.tagmanager.manager.ModuleTagManagerConfig;
import com.renrovo.entitlement.embedded.ModuleEmbeddedEntitlement;
import com.renrovo.entitlement.embedded.ModuleEmbeddedEntitlementConfig;
import com.renrovo.failure.DivaFailure;
import com.renrovo.media.analytics.ModuleMediaAnalyticsAkamai;
import com.renrovo.playback.bootstrap.Configuration;
import com.renrovo.playback.bootstrap.ConfiguratorInterpreterAnalytics;
import com.renrovo.playback.bootstrap.ConfiguratorInterpreterColors;
import com.renrovo.playback.bootstrap.ConfiguratorInterpreterCore;
import com.renrovo.playback.bootstrap.ConfiguratorInterpreterLogging;
import com.renrovo.playback.bootstrap.ConfiguratorInterpreterMulticam;
import com.renrovo.playback.bootstrap.ConfiguratorInterpreterStreamingProtection;
import com.renrovo.playback.bootstrap.ModuleDiva;
import com.renrovo.playback.bootstrap.ModuleDivaConfig;
import com.renrovo.playback.interfaces.IConfiguratorInterpreter;
import com.renrovo.settings.CustomSettings;
import com.renrovo.settings.ISettingsProvider;
import com.renrovo.settings.SettingsProvider;
import com.renrovo.settings.VideoDataSettings;
import com.renrovo.timeline.overlay.ModuleTimeline;
import com.renrovo.timeline.overlay.ModuleTimelineConfig;
import com.renrovo.tokenisation.token.ModuleProtectionConfig;
import com.renrovo.tokenisation.token.ModuleTokenizationFactory;
import com.renrovo.vocabulary.Vocabulary;

import renrovo.diva.android.presentation.R;

public class DivaFragment extends DivaBaseFragment {



	private boolean modal;
	private boolean tablet;
	private boolean multicam;
	private boolean fullMode;
	private VideoData videoData;
	private String entitlementAuthToken = "";
	private Configuration configuration;
	/**
	 * Action name handed to ModuleDivaConfig; it is static, so every fragment instance shares the
	 * same value.
	 */
	private static String spoileringActionName = "timeline.spoiler";
	private CustomSettings customSettings;
	private VideoDataSettings videoDataSettings;

	/**
	 * Created in prepareSettings and bound as the ISettingsProvider singleton, so modules read the
	 * custom and video-id settings pushed there.
	 */
	private ISettingsProvider settings;

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
							 final Bundle savedInstanceState) {

		// Absent boolean arguments read as false; getArguments() must be non-null, since every
		// read here dereferences it.
		multicam = this.getArguments().getBoolean(ExtraKeys.EXTRA_MODE_MULTICAM);
		tablet = this.getArguments().getBoolean(ExtraKeys.EXTRA_MODE_TABLET);
		fullMode = this.getArguments().getBoolean(ExtraKeys.EXTRA_FULL_MODE);
		// videoData has to be set before prepareSettings runs, because prepareSettings reads its
		// videoid.
		videoData = (VideoData) this.getArguments().getSerializable(ExtraKeys.EXTRA_VIDEDATA);
		entitlementAuthToken = this.getArguments().getString(ExtraKeys.EXTRA_ENTITLEMENT_SESSION_CREDENTIALS);
		configuration = (Configuration) this.getArguments().getSerializable(ExtraKeys.EXTRA_CONFIGURATION);
		// vocabularyStringXml and vocabulary are not declared in this class, so they are fields
		// inherited from DivaBaseFragment.
		vocabularyStringXml = (String)this.getArguments().getSerializable(ExtraKeys.EXTRA_TRANSLATIONS);
		vocabulary = new Vocabulary();
		// Settings are built before delegating to the base class; onRegisterComponents later binds
		// the resulting provider.
		prepareSettings();
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	@Override
	protected void onRegisterComponents(IInjector injector) {
		// The core module config comes first; moduleDivaConfig reads the flags, videoData and
		// configuration captured in onCreateView.
		injector.bind(ModuleDivaConfig.class).to(moduleDivaConfig()).asSingleton();
		injector.bind(IModule.class).to(ModuleDiva.class).asSingleton();
        injector.bind(ISettingsProvider.class).to(settings).asSingleton();
		injector.bind(IViewAnimationRegistry.class).to(createAnimationRegistry()).asSingleton();
		// Six interpreters are bound to the same interface one after another, each as a singleton,
		// and they are registered in the order listed.
		injector.bind(IConfiguratorInterpreter.class).to(ConfiguratorInterpreterCore.class).asSingleton();
		injector.bind(IConfiguratorInterpreter.class).to(ConfiguratorInterpreterColors.class).asSingleton();
		injector.bind(IConfiguratorInterpreter.class).to(ConfiguratorInterpreterLogging.class).asSingleton();
		injector.bind(IConfiguratorInterpreter.class).to(ConfiguratorInterpreterStreamingProtection.class).asSingleton();
		injector.bind(IConfiguratorInterpreter.class).to(ConfiguratorInterpreterMulticam.class).asSingleton();
		injector.bind(IConfiguratorInterpreter.class).to(ConfiguratorInterpreterAnalytics.class).asSingleton();

		// registerSettings is inherited; it receives the configuration after the core and
		// interpreter bindings and before the protection and timeline modules are added.
		registerSettings(configuration);

		injector.bind(ModuleProtectionConfig.class).to(new ModuleProtectionConfig()).asSingleton();
		injector.bind(IModule.class).to(ModuleTokenizationFactory.class).asSingleton();
		injector.bind(ModuleTimelineConfig.class).to(moduleTimelineConfig()).asSingleton();
		injector.bind(IModule.class).to(ModuleTimeline.class).asSingleton();

		// configuration must be non-null here. A tracking entry that is missing or mapped to null
		// skips the tag manager config and both tracking modules. This check reads
		// configurationMapList, while the advertisement check below reads configurationMap.
		if(configuration.configurationMapList.get("tracking") != null) {
			injector.bind(ModuleTagManagerConfig.class).to(moduleTagManagerConfig()).asSingleton();
			injector.bind(IModule.class).to(ModuleTagManager.class).asSingleton();
			injector.bind(IModule.class).to(ModuleComscore.class).asSingleton();
		}

		injector.bind(ModuleEmbeddedEntitlementConfig.class).to(moduleEmbeddedEntitlementConfig()).asSingleton();
		injector.bind(IModule.class).to(ModuleEmbeddedEntitlement.class).asSingleton();

		// With no advertisement entry, neither the advertising config nor the Google IMA module is
		// bound.
		if(configuration.configurationMap.get("advertisement") != null) {
			injector.bind(ModuleAdvertisingConfig.class).to(moduleAdvertisingConfig()).asSingleton();
			injector.bind(IModule.class).to(ModuleGoogleIMA.class).asSingleton();
		}

		injector.bind(IModule.class).to(ModuleMediaAnalyticsAkamai.class).asSingleton();

		// The video rendering and media tracking modules come from VideoPluginSelector, which
		// returns the classes to bind.
		injector.bind(IModule.class).to(VideoPluginSelector.getVideoPluginModule()).asSingleton();
		injector.bind(IModule.class).to(VideoPluginSelector.getMediaTrackingPluginModule()).asSingleton();
	}

	@Override
	protected View inflate(LayoutInflater inflater, ViewGroup rootView) {
		// Inflates the player layout into rootView; the same layout id is also passed to
		// ModuleDivaConfig.
		return inflater.inflate(R.layout.d3_diva, rootView);
	}

	/**
	 * Builds the settings provider from the host activity, pulls the custom and video-data
	 * settings, overwrites them with launch arguments and pushes both back, so later readers see
	 * CS1 to CS10 and the current video id. It needs getActivity() and videoData to be non-null.
	 */
	private void prepareSettings(){

		settings = new SettingsProvider(this.getActivity());
		settings.dump();

		customSettings = settings.pull(CustomSettings.class);

		// Bundle.getString returns null for a missing key, so any CS value the launcher did not
		// pass is stored as null, replacing the pulled value.
		customSettings.CS1 = this.getArguments().getString(ExtraKeys.EXTRA_CS1);
		customSettings.CS2 = this.getArguments().getString(ExtraKeys.EXTRA_CS2);
		customSettings.CS3 = this.getArguments().getString(ExtraKeys.EXTRA_CS3);
		customSettings.CS4 = this.getArguments().getString(ExtraKeys.EXTRA_CS4);
		customSettings.CS5 = this.getArguments().getString(ExtraKeys.EXTRA_CS5);
		customSettings.CS6 = this.getArguments().getString(ExtraKeys.EXTRA_CS6);
		customSettings.CS7 = this.getArguments().getString(ExtraKeys.EXTRA_CS7);
		customSettings.CS8 = this.getArguments().getString(ExtraKeys.EXTRA_CS8);
		customSettings.CS9 = this.getArguments().getString(ExtraKeys.EXTRA_CS9);
		customSettings.CS10 = this.getArguments().getString(ExtraKeys.EXTRA_CS10);

		videoDataSettings = settings.pull(VideoDataSettings.class);

		videoDataSettings.videoId = this.videoData.videoid;


		// Both edited objects are pushed back so the provider holds the new values.
		settings.push(videoDataSettings);
		settings.push(customSettings);

	}

	/**
	 * Assembles the core config from the player's layout and view ids, the 608 and 708 caption
	 * renderer ids from VideoPluginSelector, the mode flags, videoData and configuration. It then
	 * adds one failure definition per failure type. Each definition maps a failure class to a
	 * title key, a message key, a button key and a code from 5003 to 5007. The three video-data
	 * failures share the message key diva_videodata_error and differ only by class and code; for
	 * example, an invalid asset state reports 5005.
	 */
	private ModuleDivaConfig moduleDivaConfig() {
		return new ModuleDivaConfig(
			null,
			spoileringActionName,
			R.layout.d3_diva,
			R.id.subtitles,
			VideoPluginSelector.idRenderer608(),
			VideoPluginSelector.idRenderer708(),
			R.id.videoView,
			R.layout.d3_alert_layout,
			R.layout.d3_visualcue_layout,
			modal, tablet, multicam, fullMode,
			videoData,
			configuration,
				new ModuleDivaConfig.DivaFailureDef(DivaFailure.VideoDataInvalidFormat.class, "diva_error_title", "diva_videodata_error", "diva_error_button_ok", 5003, 0),
				new ModuleDivaConfig.DivaFailureDef(DivaFailure.VideoDataRequestFailed.class, "diva_error_title", "diva_videodata_error", "diva_error_button_ok", 5004, 0),
				new ModuleDivaConfig.DivaFailureDef(DivaFailure.VideoDataInvalidAssetState.class, "diva_error_title", "diva_videodata_error", "diva_error_button_ok", 5005, 0),
				new ModuleDivaConfig.DivaFailureDef(DivaFailure.VideoPlayerFailed.class, "diva_error_title", "diva_video_error", "diva_error_button_ok", 5006, 0),
				new ModuleDivaConfig.DivaFailureDef(DivaFailure.ServiceFailed.class, "diva_error_title", "diva_service_error", "diva_error_button_ok", 5007, 0)
		);
	}
	/**
	 * Builds a positional config for the timeline overlays. Four panels follow, each given two
	 * names, a location and an animation: main at BottomBar with scroll, thumbnails at Bottom with
	 * fade, multicam at Bottom with scroll, and the settings panel at BottomRight with scroll.
	 * BottomBar with scroll, Bottom with fade and BottomRight with scroll are pairs registered in
	 * createAnimationRegistry.
	 */
	private ModuleTimelineConfig moduleTimelineConfig()
	{
		return new ModuleTimelineConfig(
			0,
			0,
			false,
			false,
			false,
			false,
			R.layout.d3_timeline_controller_smartphone,
			"timeline.main",
			"timeline.overlay.main",
			"BottomBar",
			"scroll",
			0,
			"timeline.thumbnails",
			"timeline.overlay.thumbnails",
			"Bottom",
			"fade",
			0,
			"timeline.multicam",
			"timeline.overlay.multicam",
			"Bottom",
			"scroll",
			R.layout.d3_settings_panel_layout,
			"timeline.settings.panel",
			"timeline.overlay.settings.panel",
			"BottomRight",
			"scroll",
			0,
			null,
			0);
	}
	private ModuleAdvertisingConfig moduleAdvertisingConfig()
	{
		// Supplies the loading-ad layout and its text view id to the advertising module; it is
		// only called when an advertisement entry exists.
		return new ModuleAdvertisingConfig(R.layout.d3_loading_ad_layout, R.id.d3_loading_txt);
	}
	/**
	 * Points the tag manager at the raw tracking_configuration resource; it is only built when the
	 * configuration has a tracking entry.
	 */
	private ModuleTagManagerConfig moduleTagManagerConfig() {return new ModuleTagManagerConfig(R.raw.tracking_configuration);}
	private ModuleEmbeddedEntitlementConfig moduleEmbeddedEntitlementConfig() {return new ModuleEmbeddedEntitlementConfig();}

	/**
	 * Registers in and out transition pairs keyed by animation name and location, with a fade pair
	 * as the default plus location-only entries. Scroll directions follow the screen side: left
	 * locations scroll left and right ones scroll right. MiddleCenter, BottomBar and BottomRight
	 * scroll from the bottom, and TopBar scrolls from the top.
	 */
	private IViewAnimationRegistry createAnimationRegistry()
	{
		IViewAnimationRegistry animations = new AnimationRegistry();
		animations.registerDefaultAnimation(Animations.fadeIn, Animations.fadeOut);
		animations.registerAnimation("scroll", "MiddleLeft", Animations.scrollLeftIn, Animations.scrollLeftOut);
		animations.registerAnimation("scroll", "TopLeft", Animations.scrollLeftIn, Animations.scrollLeftOut);
		animations.registerAnimation("scroll", "MiddleRight", Animations.scrollRightIn, Animations.scrollRightOut);
		animations.registerAnimation("scroll", "MiddleCenter", Animations.scrollBottomIn, Animations.scrollBottomOut);
		animations.registerAnimation("scroll", "TopRight", Animations.scrollRightIn, Animations.scrollRightOut);
		animations.registerAnimation("fade", "MiddleLeft", Animations.fadeIn, Animations.fadeOut);
		animations.registerAnimation("fade", "TopLeft", Animations.fadeIn, Animations.fadeOut);
		animations.registerAnimation("fade", "MiddleRight", Animations.fadeIn, Animations.fadeOut);
		animations.registerAnimation("fade", "TopRight", Animations.fadeIn, Animations.fadeOut);
		// Location-only entries give these four locations the same pairs as their scroll entries.
		animations.registerAnimationForLocation("MiddleLeft", Animations.scrollLeftIn, Animations.scrollLeftOut);
		animations.registerAnimationForLocation("TopLeft", Animations.scrollLeftIn, Animations.scrollLeftOut);
		animations.registerAnimationForLocation("MiddleRight", Animations.scrollRightIn, Animations.scrollRightOut);
		animations.registerAnimationForLocation("TopRight", Animations.scrollRightIn, Animations.scrollRightOut);
		animations.registerAnimation("scroll", "BottomBar", Animations.scrollBottomIn, Animations.scrollBottomOut);
		animations.registerAnimation("scroll", "TopBar", Animations.scrollTopIn, Animations.scrollTopOut);
		animations.registerAnimation("scroll", "BottomRight", Animations.scrollBottomIn, Animations.scrollBottomOut);
		// Matches the thumbnails panel, which the timeline config places at Bottom with fade.
		animations.registerAnimation("fade", "Bottom", Animations.fadeIn, Animations.fadeOut);
		return animations;
	}
}
