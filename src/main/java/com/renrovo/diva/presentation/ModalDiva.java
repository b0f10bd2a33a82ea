/*
 * An Android activity that plays video in a floating window that is 80% of the screen width at a
 * 16:9 ratio. onCreate reads launch options from the intent extras, picks the content layout,
 * sizes the window and builds the settings. Only after that does it call super.onCreate.
 * onRegisterComponents then binds the settings, the resource maps, the configurators and the
 * feature modules with their configs into the injector. Tracking and advertising modules are bound
 * only when the passed Configuration has entries for them. onRegisterComponents reads settings and
 * configuration, and onCreate fills both only before super.onCreate, so it depends on running
 * after that point.
 */
package com.renrovo.diva.presentation;

import android.os.Bundle;
import android.util.DisplayMetrics;

import com.renrovo.advertising.ModuleAdvertisingConfig;
import com.renrovo.commons.ioc.IInjector;
import com.renrovo.commons.reactive.ISubject;
import com.renrovo.commons.reactive.Subject;
import com.renrovo.core.ActionMetadataRegistry;
import com.renrovo.core.AnimationRegistry;
import com.renrovo.core.DivaBaseActivity;
import com.renrovo.core.ExtraKeys;
import com.renrovo.core.ViewAnimatorUtils.Animations;
import com.renrovo.core.interfaces.IActionMetadataRegistry;
import com.renrovo.core.interfaces.IModule;
import com.renrovo.core.interfaces.IViewAnimationRegistry;
import com.renrovo.data.ImageResolver;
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
import com.renrovo.settings.VideolistSettings;
import com.renrovo.timeline.overlay.ModuleTimeline;
import com.renrovo.timeline.overlay.ModuleTimelineConfig;
import com.renrovo.title.ModuleTitle;
import com.renrovo.title.ModuleTitleConfig;
import com.renrovo.tokenisation.token.ModuleProtectionConfig;
import com.renrovo.tokenisation.token.ModuleTokenizationFactory;

import renrovo.diva.android.presentation.R;

import java.util.List;
import java.util.Map;

public class ModalDiva extends DivaBaseActivity {

    /**
     * Action name handed to ModuleDivaConfig as its spoiler action.
     */
    private static String spoileringActionName = "timeline.spoiler";

	/**
	 * Created in prepareSettings and later bound into the injector as the ISettingsProvider
	 * singleton.
	 */
	private ISettingsProvider settings;
    private CustomSettings customSettings;
    private VideoDataSettings videoDataSettings;
    private List<VideolistSettings> videolistSettings;
    /**
     * Set only from the EXTRA_CONFIGURATION extra, so it stays null when there are no extras or
     * that key is absent. onRegisterComponents reads both of its maps.
     */
    private Configuration configuration;

    /**
     * Empty-string defaults stand in for extras that are missing, and the reads in onCreate map a
     * null extra to "" as well.
     */
    private String entitlementAuthToken = "";
    private String videoId = "";
    private String originalVideoDataSettingsUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        setScreenAlwaysOn(true);

        //read parameters
        Bundle parameters = this.getIntent().getExtras();
        // getExtras returns null when the intent carries no extras; the mode flags then keep the
        // values they already hold.
        if(parameters!=null) {
            // The current field value is passed as the default, so a missing key leaves the flag
            // unchanged.
            multicam = parameters.getBoolean(ExtraKeys.EXTRA_MODE_MULTICAM,multicam);
            modal = parameters.getBoolean(ExtraKeys.EXTRA_MODE_MODAL,modal);
            tablet = parameters.getBoolean(ExtraKeys.EXTRA_MODE_TABLET,tablet);
            // getString yields null for a missing key, and that null becomes "". prepareSettings
            // later copies this value into VideoDataSettings.
            this.videoId = parameters.getString(ExtraKeys.EXTRA_VIDEOID) == null ? "" : parameters.getString(ExtraKeys.EXTRA_VIDEOID);
            this.entitlementAuthToken = parameters.getString(ExtraKeys.EXTRA_ENTITLEMENT_SESSION_CREDENTIALS) == null ? "" : parameters.getString(ExtraKeys.EXTRA_ENTITLEMENT_SESSION_CREDENTIALS);
            fullMode = parameters.getBoolean(ExtraKeys.EXTRA_FULL_MODE, fullMode);
            // Unlike the other flags, this one falls back to false rather than to its current
            // value.
            firstLaunchOfDiva = parameters.getBoolean(ExtraKeys.EXTRA_MODE_FROM_LAUNCHER, false);
            configuration = (Configuration) parameters.getSerializable(ExtraKeys.EXTRA_CONFIGURATION);
            networkErrorMessage = parameters.getString(ExtraKeys.EXTRA_NETWORK_ERROR_MESSAGE) == null ? "" : parameters.getString(ExtraKeys.EXTRA_NETWORK_ERROR_MESSAGE);
        }

        // moduleDivaConfig makes the same fullMode choice, so the two layouts always agree.
        if(fullMode) setContentView(R.layout.d3_diva);
        else setContentView(R.layout.d3_diva_simple);

        DisplayMetrics metrics = this.getResources().getDisplayMetrics();
        // Worked example: widthPixels 1080 gives a width of 864 and a height of (864/16)*9 = 54*9
        // = 486. Integer division truncates first, so 856 gives 53*9 = 477.
        int width = (int)(metrics.widthPixels * .8);  // 80% of the screen width, 16:9
        int height = (width / 16) * 9;
        getWindow().setLayout(width, height);
        getWindow().setBackgroundDrawableResource(R.color.black);
        // Runs after the extras are read, because it copies videoId. Runs before super.onCreate,
        // so settings is non-null by the time it is bound.
        prepareSettings();
        super.onCreate(savedInstanceState);
	}

	@Override
	protected void onRegisterComponents(IInjector injector) {

		// IModule and IConfiguratorInterpreter are each bound several times in this method, once
		// for every module or interpreter class.
		injector.bind(ModuleDivaConfig.class).to(moduleDivaConfig()).asSingleton();
        injector.bind(IModule.class).to(ModuleDiva.class).asSingleton();

		injector.bind(ISettingsProvider.class).to(this.settings).asSingleton();

		injector.bind(ImageResolver.class).to(this.createImageResolver()).asSingleton();
		injector.bind(IViewAnimationRegistry.class).to(this.createAnimationRegistry()).asSingleton();
        injector.bind(IConfiguratorInterpreter.class).to(ConfiguratorInterpreterCore.class).asSingleton();
        injector.bind(IConfiguratorInterpreter.class).to(ConfiguratorInterpreterLogging.class).asSingleton();
        injector.bind(IConfiguratorInterpreter.class).to(ConfiguratorInterpreterStreamingProtection.class).asSingleton();
        injector.bind(IConfiguratorInterpreter.class).to(ConfiguratorInterpreterMulticam.class).asSingleton();
        injector.bind(IConfiguratorInterpreter.class).to(ConfiguratorInterpreterAnalytics.class).asSingleton();

        // Called before createActionMetadata, which pulls the video list from the same settings
        // provider.
        registerSettings(configuration);

		injector.bind(IActionMetadataRegistry.class).to(this.createActionMetadata()).asSingleton();

		// Every config is bound just before the module bound on the next line.
		injector.bind(ModuleEmbeddedEntitlementConfig.class).to(moduleEmbeddedEntitlementConfig()).asSingleton();
        injector.bind(IModule.class).to(ModuleEmbeddedEntitlement.class).asSingleton();

		injector.bind(ModuleProtectionConfig.class).to(new ModuleProtectionConfig()).asSingleton();
		injector.bind(IModule.class).to(ModuleTokenizationFactory.class).asSingleton();

            injector.bind(ModuleTitleConfig.class).to(this.moduleTitleConfig()).asSingleton();
		    injector.bind(IModule.class).to(ModuleTitle.class).asSingleton();

		injector.bind(ModuleTimelineConfig.class).to(this.moduleTimelineConfig()).asSingleton();
		injector.bind(IModule.class).to(ModuleTimeline.class).asSingleton();

            // Map.get returns null both for an absent key and for a null value, so either case
            // skips all three tracking bindings. Tracking is looked up in configurationMapList and
            // advertisement in configurationMap.
            if(configuration.configurationMapList.get("tracking") != null)
            {
                injector.bind(IModule.class).to(ModuleComscore.class).asSingleton();
                // The tag manager config is built only here, from the raw tracking_configuration
                // resource.
                injector.bind(ModuleTagManagerConfig.class).to(this.moduleTagManagerConfig()).asSingleton();
                injector.bind(IModule.class).to(ModuleTagManager.class).asSingleton();
            }
            if(configuration.configurationMap.get("advertisement")!=null) {
                injector.bind(ModuleAdvertisingConfig.class).to(this.moduleAdvertisingConfig()).asSingleton();
                injector.bind(IModule.class).to(ModuleGoogleIMA.class).asSingleton();
            }

        // This binding and the two plugin bindings below are made on every path;
        // VideoPluginSelector supplies the module classes.
        injector.bind(IModule.class).to(ModuleMediaAnalyticsAkamai.class).asSingleton();

        injector.bind(IModule.class).to(VideoPluginSelector.getVideoPluginModule()).asSingleton();
        injector.bind(IModule.class).to(VideoPluginSelector.getMediaTrackingPluginModule()).asSingleton();

	}

    /**
     * Builds the settings provider and overwrites two settings objects with values from the launch
     * intent, pushing each one back after editing it.
     */
    private void prepareSettings() {

        settings = new SettingsProvider(this);
        settings.dump();
        // CustomSettings is pulled, edited and pushed back, so edits have effect only through the
        // push.
        customSettings = settings.pull(CustomSettings.class);

        Bundle parameters = this.getIntent().getExtras();
        // Each CSn field is assigned unconditionally when extras exist, so a missing key replaces
        // the pulled value with null. Without extras, the pulled values are left as they are.
        if(parameters!=null) {
            customSettings.CS1 = parameters.getString(ExtraKeys.EXTRA_CS1);
            customSettings.CS2 = parameters.getString(ExtraKeys.EXTRA_CS2);
            customSettings.CS3 = parameters.getString(ExtraKeys.EXTRA_CS3);
            customSettings.CS4 = parameters.getString(ExtraKeys.EXTRA_CS4);
            customSettings.CS5 = parameters.getString(ExtraKeys.EXTRA_CS5);
            customSettings.CS6 = parameters.getString(ExtraKeys.EXTRA_CS6);
            customSettings.CS7 = parameters.getString(ExtraKeys.EXTRA_CS7);
            customSettings.CS8 = parameters.getString(ExtraKeys.EXTRA_CS8);
            customSettings.CS9 = parameters.getString(ExtraKeys.EXTRA_CS9);
            customSettings.CS10 = parameters.getString(ExtraKeys.EXTRA_CS10);
        }
        settings.push(customSettings);

        videoDataSettings = settings.pull(VideoDataSettings.class);
        // videoId is already "" rather than null when the extra was absent.
        videoDataSettings.videoId = videoId;
        settings.push(videoDataSettings);

    }

	/**
	 * Builds the core player config from layout and view ids, the mode flags and the passed
	 * configuration.
	 */
	private ModuleDivaConfig moduleDivaConfig() {

        // A fresh subject for the overlay wizard's open state, carried only inside this config.
        ISubject<Boolean> overlayWizardOpen = new Subject<Boolean>();
		// The five failure definitions map failure classes to shared title and button string keys.
		// The message key depends on the failure kind (videodata, video or service), and each
		// definition has its own code from 5003 to 5007.
		ModuleDivaConfig mdc = new ModuleDivaConfig(overlayWizardOpen,
                spoileringActionName,
                fullMode? R.layout.d3_diva : R.layout.d3_diva_simple,
                R.id.subtitles,
                VideoPluginSelector.idRenderer608(),
                VideoPluginSelector.idRenderer708(),
				R.id.videoView,
				R.layout.d3_alert_layout,
				R.layout.d3_visualcue_layout,
                modal,
                tablet,
                false,
				fullMode,
				null,
                configuration,
				new ModuleDivaConfig.DivaFailureDef(DivaFailure.VideoDataInvalidFormat.class, "diva_error_title", "diva_videodata_error", "diva_error_button_ok", 5003, 0),
				new ModuleDivaConfig.DivaFailureDef(DivaFailure.VideoDataRequestFailed.class, "diva_error_title", "diva_videodata_error", "diva_error_button_ok", 5004, 0),
				new ModuleDivaConfig.DivaFailureDef(DivaFailure.VideoDataInvalidAssetState.class, "diva_error_title", "diva_videodata_error", "diva_error_button_ok", 5005, 0),
				new ModuleDivaConfig.DivaFailureDef(DivaFailure.VideoPlayerFailed.class, "diva_error_title", "diva_video_error", "diva_error_button_ok", 5006, 0),
				new ModuleDivaConfig.DivaFailureDef(DivaFailure.ServiceFailed.class, "diva_error_title", "diva_service_error", "diva_error_button_ok", 5007, 0));
		return mdc;
	}

	/**
	 * "TopBar" with "scroll" matches an entry in createAnimationRegistry that uses scrollTopIn and
	 * scrollTopOut.
	 */
	private ModuleTitleConfig moduleTitleConfig() {
		return new ModuleTitleConfig(getTitleLayout(), "TopBar", "scroll");
	}

	/**
	 * The string pairs name a location and an animation style for each timeline panel. For
	 * example, "BottomBar" with "scroll" and "BottomRight" with "scroll" match entries registered
	 * with scrollBottomIn and scrollBottomOut.
	 */
	private ModuleTimelineConfig moduleTimelineConfig() {
		return new ModuleTimelineConfig(0, 0, false, false, false, false,
				R.layout.d3_timeline_controller_smartphone, 
				"timeline.main",
				"timeline.overlay.main",
				"BottomBar", "scroll",
				0,
				"timeline.thumbnails",
				"timeline.overlay.thumbnails",
				"Bottom", "fade",
				0,
				"timeline.multicam",
				"timeline.overlay.multicam",
				"Bottom", "scroll",
				R.layout.d3_settings_panel_layout,
				"timeline.settings.panel",
				"timeline.overlay.settings.panel",
				"BottomRight", "scroll",
				0,
				null,
				0);
	}

	/**
	 * Loading-ad layout and the id of its text view, used only when advertising is configured.
	 */
	private ModuleAdvertisingConfig moduleAdvertisingConfig() {
		return new ModuleAdvertisingConfig(R.layout.d3_loading_ad_layout, R.id.d3_loading_txt);
	}

	private ModuleTagManagerConfig moduleTagManagerConfig() {
		return new ModuleTagManagerConfig(R.raw.tracking_configuration);
	}

	/**
	 * Created with no arguments, unlike the other configs.
	 */
	private ModuleEmbeddedEntitlementConfig moduleEmbeddedEntitlementConfig() {
		return new ModuleEmbeddedEntitlementConfig();
	}

	 /**
	  * Registers entrance and exit animations under three kinds of key: a fade-in/fade-out
	  * default, pairs of style and location, and locations alone.
	  */
	 private IViewAnimationRegistry createAnimationRegistry() {
	        IViewAnimationRegistry rv = new AnimationRegistry();
	        rv.registerDefaultAnimation(Animations.fadeIn, Animations.fadeOut);

	        // register Layout->Animation map
	        rv.registerAnimation("scroll", "MiddleLeft", Animations.scrollLeftIn,	Animations.scrollLeftOut);
	        // The same location gets different animations per style. TopLeft uses scrollLeft under
	        // "scroll" but fade under "fade".
	        rv.registerAnimation("scroll", "TopLeft", Animations.scrollLeftIn,		Animations.scrollLeftOut);
	        rv.registerAnimation("scroll", "MiddleRight", Animations.scrollRightIn,	Animations.scrollRightOut);
	        // MiddleCenter has no left or right side, so it scrolls from the bottom.
	        rv.registerAnimation("scroll", "MiddleCenter", Animations.scrollBottomIn,	Animations.scrollBottomOut);
	        rv.registerAnimation("scroll", "TopRight", Animations.scrollRightIn,	Animations.scrollRightOut);
	        // Alert locations, for both tablet and smartphone, scroll in from the top.
	        rv.registerAnimation("scroll", "Alert", Animations.scrollTopIn,	Animations.scrollTopOut);
            rv.registerAnimation("scroll", "AlertSmartphone", Animations.scrollTopIn,	Animations.scrollTopOut);
            rv.registerAnimation("fade", "MiddleLeft", Animations.fadeIn,			Animations.fadeOut);
	        rv.registerAnimation("fade", "TopLeft", Animations.fadeIn,				Animations.fadeOut);
	        rv.registerAnimation("fade", "MiddleRight", Animations.fadeIn,			Animations.fadeOut);
	        rv.registerAnimation("fade", "TopRight", Animations.fadeIn,				Animations.fadeOut);

	        // register Location->Animation map
	        rv.registerAnimationForLocation("MiddleLeft", Animations.scrollLeftIn,	Animations.scrollLeftOut);
	        // The location-only map covers just the four side locations and reuses their scroll
	        // animations.
	        rv.registerAnimationForLocation("TopLeft", Animations.scrollLeftIn,		Animations.scrollLeftOut);
	        rv.registerAnimationForLocation("MiddleRight", Animations.scrollRightIn,Animations.scrollRightOut);
	        rv.registerAnimationForLocation("TopRight", Animations.scrollRightIn,	Animations.scrollRightOut);

	        // These entries back the bar and panel locations named in moduleTitleConfig and
	        // moduleTimelineConfig.
	        rv.registerAnimation("scroll", "BottomMulticam", Animations.scrollBottomIn, Animations.scrollBottomOut);
            rv.registerAnimation("scroll", "BottomBar", Animations.scrollBottomIn, Animations.scrollBottomOut);
            rv.registerAnimation("scroll", "TopBar", Animations.scrollTopIn, Animations.scrollTopOut);
	        rv.registerAnimation("scroll", "BottomRight", Animations.scrollBottomIn, Animations.scrollBottomOut);
            // "Bottom" is registered under "fade" only. moduleTimelineConfig also names "Bottom"
            // with "scroll", and no entry is made for that pair.
            rv.registerAnimation("fade", "Bottom", Animations.fadeIn, Animations.fadeOut);
            rv.registerAnimation("fade", "Wizard", Animations.fadeIn, Animations.fadeOut);

	        return rv;
	    }

	    /**
	     * Maps image names to resource ids, putting entries straight into the map returned by
	     * getImages.
	     */
	    private ImageResolver createImageResolver() {
	        ImageResolver resolver = new ImageResolver();

	        Map<String,Integer> images = resolver.getImages();

            resolver.setPlaceholder(R.drawable.comment_small); // handle images when none have been found
            // The values are resource ints of mixed kinds. This entry is a layout id, and
            // textTickTall below is a view id rather than a drawable.
            images.put("ticktall_small", R.layout.d3_ticks_number);

            images.put("tickshort_small", R.drawable.small_tick);
            images.put("textTickTall", R.id.txtGame);

            images.put("yellowcard_big", R.drawable.yc_big);
            images.put("redcard_big", R.drawable.rc_big);
            images.put("goal_big", R.drawable.goa_big);
            images.put("owngoal_big", R.drawable.ogo_big);
            images.put("penaltygoal_big", R.drawable.png_big);
            images.put("phasepenaltypenaltygoal_big", R.drawable.ppg_big);
            images.put("phasepenaltypenaltywrong_big", R.drawable.ppw_big);
            images.put("substitution_big", R.drawable.sb_big);
            // Many keys share one drawable. Suspension, pause and every phase end use
            // phase_end_big, and resume and every phase start use phase_start_big.
            images.put("suspension_big", R.drawable.phase_end_big);
            images.put("pause_big", R.drawable.phase_end_big);
            images.put("resume_big", R.drawable.phase_start_big);
            images.put("firsthalfstart_big", R.drawable.phase_start_big);
            images.put("firsthalfend_big", R.drawable.phase_end_big);
            images.put("secondhalfstart_big", R.drawable.phase_start_big);
            images.put("secondhalfend_big", R.drawable.phase_end_big);
            images.put("firstextratimestart_big", R.drawable.phase_start_big);
            images.put("firstextratimeend_big", R.drawable.phase_end_big);
            images.put("secondextratimestart_big", R.drawable.phase_start_big);
            images.put("secondextratimeend_big", R.drawable.phase_end_big);
            images.put("penaltystart_big", R.drawable.phase_start_big);
            images.put("penaltyend_big", R.drawable.phase_end_big);
            // The _small entries mirror the _big ones with small drawables, plus com_small, which
            // has no _big counterpart.
            images.put("com_small", R.drawable.general);
            images.put("yellowcard_small", R.drawable.yc_small);
            images.put("redcard_small", R.drawable.rc_small);
            images.put("goal_small", R.drawable.goa_small);
            images.put("owngoal_small", R.drawable.ogo_small);
            images.put("penaltygoal_small", R.drawable.png_small);
            images.put("phasepenaltypenaltygoal_small", R.drawable.ppg_small);
            images.put("phasepenaltypenaltywrong_small", R.drawable.ppw_small);
            images.put("substitution_small", R.drawable.sb_small);
            images.put("suspension_small", R.drawable.phase_end_small);
            images.put("pause_small", R.drawable.phase_end_small);
            images.put("resume_small", R.drawable.phase_start_small);
            images.put("firsthalfstart_small", R.drawable.phase_start_small);
            images.put("firsthalfend_small", R.drawable.phase_end_small);
            images.put("secondhalfstart_small", R.drawable.phase_start_small);
            images.put("secondhalfend_small", R.drawable.phase_end_small);
            images.put("firstextratimestart_small", R.drawable.phase_start_small);
            images.put("firstextratimeend_small", R.drawable.phase_end_small);
            images.put("secondextratimestart_small", R.drawable.phase_start_small);
            images.put("secondextratimeend_small", R.drawable.phase_end_small);
            images.put("penaltystart_small", R.drawable.phase_start_small);
            images.put("penaltyend_small", R.drawable.phase_end_small);


	        return resolver;
	    }

	    /**
	     * Builds menu metadata keyed by action name. It also fills the videolistSettings field
	     * from the settings provider.
	     */
	    private IActionMetadataRegistry createActionMetadata() {
	        IActionMetadataRegistry res = new ActionMetadataRegistry();

			videolistSettings = settings.pullList(VideolistSettings.class);
	        // Actions with no explicit MenuPriority get 99.
	        res.putDefault("MenuPriority", 99);
			for(int i=0;i<videolistSettings.size();i++) {
				// Priority falls by one per list entry: index 0 gets 55 and index 1 gets 54. An
				// index above 55 goes negative, so index 60 gets -5.
				res.put("leftmenu.videolist."+i, "MenuPriority", 55 - i);
			}
            res.put("leftmenu.social", "MenuPriority",  0);

            // Play-by-play gets 110 on tablet and 70 otherwise, so it sorts against the video
            // lists (at most 55) and the default of 99 differently per device.
            if(tablet) {
                res.put("leftmenu.playbyplay", "MenuPriority", 110);
            } else {
                res.put("leftmenu.playbyplay", "MenuPriority", 70);
            }

            // menu icons are set only on smartphone
            if(!tablet) {
                // Play-by-play always gets an icon on smartphone; a video list entry gets one only
                // for a matching behavior.
                res.put("leftmenu.playbyplay", "MenuIconResource", R.drawable.commentary);
				for(int i=0;i<videolistSettings.size();i++) {
					// The comparison ignores case. A behavior other than "modal" or "switch" gets
					// no icon.
					if(videolistSettings.get(i).behavior.equalsIgnoreCase("modal")){
						res.put("leftmenu.videolist."+i, "MenuIconResource", R.drawable.video_list_modal);
					} else if(videolistSettings.get(i).behavior.equalsIgnoreCase("switch")) {
						res.put("leftmenu.videolist."+i, "MenuIconResource", R.drawable.video_list_switch);
					}
				}
            }

	        return res;
	    }

	    /**
	     * Modal or multicam wins over the device type, so a modal player on a tablet still gets
	     * the minimal title layout.
	     */
	    private int getTitleLayout() {
			return (modal || multicam) ? R.layout.d3_title_video_minimal
				: (tablet ? R.layout.d3_title_video : R.layout.d3_title_video_smartphone);
	    }

	    /**
	     * The choice depends only on the tablet flag.
	     */
	    private int getMenuLayout() {
	        return tablet ? R.layout.d3_menu_layout : R.layout.d3_menu_layout_smartphone;
	    }

}
