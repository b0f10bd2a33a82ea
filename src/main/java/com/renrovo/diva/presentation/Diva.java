/*
 * Runs the video player screen as an activity. onCreate reads mode flags, the video id,
 * credentials and a serialized Configuration from the launching intent, picks the full or simple
 * layout and fills the settings provider before handing over to the base activity.
 * onRegisterComponents binds settings, an image resolver, an animation registry, configuration
 * interpreters and feature modules with their configs into the injector. Which overlays are bound
 * depends on modal, tablet, fullMode and on which keys the configuration carries. The private
 * ICommand classes are handed to module configs and turn taps on HTML links, alerts, video lists,
 * timeline or play-by-play entries into an intent that starts this screen again, a ModalDiva or a
 * MulticamActivity, copying the custom settings, configuration and credentials forward.
 */
package com.renrovo.diva.presentation;

import android.content.Intent;
import android.os.Bundle;

import com.renrovo.advertising.ModuleAdvertisingConfig;
import com.renrovo.alert.Alerts;
import com.renrovo.alert.ModuleAlert;
import com.renrovo.alert.ModuleAlertConfig;
import com.renrovo.chapter.overlay.ModuleChapters;
import com.renrovo.chapter.overlay.ModuleChaptersConfig;
import com.renrovo.chromecast.ModuleChromecast;
import com.renrovo.chromecast.ModuleChromecastConfig;
import com.renrovo.commons.binding.interfaces.ICommand;
import com.renrovo.commons.ioc.IInjector;
import com.renrovo.commons.reactive.ISubject;
import com.renrovo.commons.reactive.Subject;
import com.renrovo.core.ActionMetadataRegistry;
import com.renrovo.core.AnimationRegistry;
import com.renrovo.core.DivaBaseActivity;
import com.renrovo.core.ExtraKeys;
import com.renrovo.core.ViewAnimatorUtils;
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
import com.renrovo.overlay.html.ModuleHtml;
import com.renrovo.overlay.html.ModuleHtmlConfig;
import com.renrovo.overlay.menu.ModuleMenu;
import com.renrovo.overlay.menu.ModuleMenuConfig;
import com.renrovo.overlays.data.HtmlCommand;
import com.renrovo.playback.bootstrap.Configuration;
import com.renrovo.playback.bootstrap.ConfiguratorInterpreterAlerts;
import com.renrovo.playback.bootstrap.ConfiguratorInterpreterAnalytics;
import com.renrovo.playback.bootstrap.ConfiguratorInterpreterColors;
import com.renrovo.playback.bootstrap.ConfiguratorInterpreterCore;
import com.renrovo.playback.bootstrap.ConfiguratorInterpreterLogging;
import com.renrovo.playback.bootstrap.ConfiguratorInterpreterMulticam;
import com.renrovo.playback.bootstrap.ConfiguratorInterpreterStreamingProtection;
import com.renrovo.playback.bootstrap.ModuleDiva;
import com.renrovo.playback.bootstrap.ModuleDivaConfig;
import com.renrovo.playback.interfaces.IConfiguratorInterpreter;
import com.renrovo.playbyplay.model.PlayByPlay;
import com.renrovo.playbyplay.overlay.ModulePlayByPlay;
import com.renrovo.playbyplay.overlay.ModulePlayByPlayConfig;
import com.renrovo.settings.CustomSettings;
import com.renrovo.settings.ISettingsProvider;
import com.renrovo.settings.SettingsProvider;
import com.renrovo.settings.VideoDataSettings;
import com.renrovo.settings.VideolistSettings;
import com.renrovo.social.overlay.ModuleSocial;
import com.renrovo.social.overlay.ModuleSocialConfig;
import com.renrovo.timeline.models.MulticamMarker;
import com.renrovo.timeline.models.TimelineTapBarEntry;
import com.renrovo.timeline.overlay.ModuleTimeline;
import com.renrovo.timeline.overlay.ModuleTimelineConfig;
import com.renrovo.title.ModuleTitle;
import com.renrovo.title.ModuleTitleConfig;
import com.renrovo.tokenisation.token.ModuleProtectionConfig;
import com.renrovo.tokenisation.token.ModuleTokenizationFactory;
import com.renrovo.videolist.overlay.ModuleVideoList;
import com.renrovo.videolist.overlay.ModuleVideoListConfig;
import com.renrovo.wizard.ModuleWizard;
import com.renrovo.wizard.ModuleWizardConfig;

import renrovo.diva.android.presentation.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The mode flags, vocabulary, factory, currentVd and subjectBack used below are not declared here
 * and come from DivaBaseActivity; the flags start at whatever values the base class gives them and
 * are only overwritten when the intent carries the matching extra.
 */
public class Diva extends DivaBaseActivity {

    /**
     * Handed to ModuleDivaConfig as its action name; it is a plain static, so every instance of
     * this activity shares the same value.
     */
    private static String spoileringActionName = "timeline.spoiler";

    /**
     * The order here matters: the extras must be read before prepareSettings, which copies videoId
     * into VideoDataSettings, and both must finish before super.onCreate. That way any
     * registration reached through the base class already sees settings, configuration and the
     * mode flags.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.setScreenAlwaysOn(true);

        //vengono recuperati i vari extra veicolati nell'intent per configurare l'activity
        Bundle extras = getIntent().getExtras();
        // With no extras at all, every flag keeps its prior value and videoId,
        // entitlementAuthToken and networkErrorMessage stay empty strings.
        if(extras != null) {
            // The two-argument getBoolean falls back to the field's current value, so a missing
            // key leaves the flag unchanged rather than forcing false.
            multicam = extras.getBoolean(ExtraKeys.EXTRA_MODE_MULTICAM,multicam);
            modal = extras.getBoolean(ExtraKeys.EXTRA_MODE_MODAL,modal);
            tablet = extras.getBoolean(ExtraKeys.EXTRA_MODE_TABLET,tablet);
            // getString returns null for a missing key, so null is folded to the empty string;
            // later code can then hand these strings to intents and settings without null checks.
            videoId = extras.getString(ExtraKeys.EXTRA_VIDEOID) == null ? "" : extras.getString(ExtraKeys.EXTRA_VIDEOID);
            entitlementAuthToken = extras.getString(ExtraKeys.EXTRA_ENTITLEMENT_SESSION_CREDENTIALS) == null ? "" : extras.getString(ExtraKeys.EXTRA_ENTITLEMENT_SESSION_CREDENTIALS);
            fullMode = extras.getBoolean(ExtraKeys.EXTRA_FULL_MODE,fullMode);
            // Unlike the other flags, this one defaults to false, not to its current value,
            // whenever the key is absent.
            firstLaunchOfDiva = extras.getBoolean(ExtraKeys.EXTRA_MODE_FROM_LAUNCHER, false);
            // The Configuration is expected as a Serializable extra; onRegisterComponents
            // dereferences configuration.configurationMap and configurationMapList, so the
            // launching intent is expected to supply it.
            configuration = (Configuration)extras.getSerializable(ExtraKeys.EXTRA_CONFIGURATION);
            networkErrorMessage = extras.getString(ExtraKeys.EXTRA_NETWORK_ERROR_MESSAGE) == null ? "" : extras.getString(ExtraKeys.EXTRA_NETWORK_ERROR_MESSAGE);
            // Read under a literal key rather than an ExtraKeys constant; the map is later passed
            // to VideoTrackerSelector.getSettings when the video tracker is injected.
            trackingParameters = (HashMap) extras.getSerializable("trackingParameters");
        }

        // fullMode chooses between the two root layouts, and moduleDivaConfig repeats the same
        // choice so the module config names the layout that is actually shown.
        if(fullMode)
        {
            this.setContentView(R.layout.d3_diva);
        }
        else{
            this.setContentView(R.layout.d3_diva_simple);
        }

        // Set after setContentView, so the id names a view inside whichever layout was just
        // inflated.
        this.shadeForModalId = R.id.shade;

        prepareSettings();

        super.onCreate(savedInstanceState);
    }

    /**
     * Filled in createActionMetadata; its size sets how many "leftmenu.videolist.N" menu entries
     * receive priorities and icons.
     */
    private List<VideolistSettings> videolistSettings;
    /**
     * Built in prepareSettings and bound as the ISettingsProvider singleton, so modules resolved
     * later share this same instance.
     */
    private ISettingsProvider settings;
    private CustomSettings customSettings;
    private VideoDataSettings videoDataSettings;
    private Configuration configuration;
    private String entitlementAuthToken = "";
    private String videoId = "";
    /**
     * The raw HashMap is cast straight from the intent extra, so its key and value types are not
     * checked here.
     */
    @SuppressWarnings("rawtypes")
    private HashMap trackingParameters = new HashMap<String,String>();
    private String originalVideoDataSettingsUrl = "";

    /**
     * Each settings object is pulled from the provider, changed and pushed back, so the changes
     * are stored in the provider rather than only in the local objects.
     */
    private void prepareSettings() {
        settings  = new SettingsProvider(this);
        settings.dump();

        customSettings = settings.pull(CustomSettings.class);
        Bundle extras = getIntent().getExtras();

        // When extras exist, all ten custom values are overwritten, including with null for any
        // key the intent lacks. When extras are absent, whatever the provider held is pushed back
        // unchanged.
        if(extras != null) {
            customSettings.CS1 = extras.getString(ExtraKeys.EXTRA_CS1);
            customSettings.CS2 = extras.getString(ExtraKeys.EXTRA_CS2);
            customSettings.CS3 = extras.getString(ExtraKeys.EXTRA_CS3);
            customSettings.CS4 = extras.getString(ExtraKeys.EXTRA_CS4);
            customSettings.CS5 = extras.getString(ExtraKeys.EXTRA_CS5);
            customSettings.CS6 = extras.getString(ExtraKeys.EXTRA_CS6);
            customSettings.CS7 = extras.getString(ExtraKeys.EXTRA_CS7);
            customSettings.CS8 = extras.getString(ExtraKeys.EXTRA_CS8);
            customSettings.CS9 = extras.getString(ExtraKeys.EXTRA_CS9);
            customSettings.CS10 = extras.getString(ExtraKeys.EXTRA_CS10);
        }

        settings.push(customSettings);

        // Copies the videoId read in onCreate; with no EXTRA_VIDEOID extra it is the empty string.
        videoDataSettings = settings.pull(VideoDataSettings.class);
        videoDataSettings.videoId = videoId;
        settings.push(videoDataSettings);
    }

    /**
     * Starts another player for videoID. Non-popup reuses this screen's intent, so every original
     * extra carries over. Popup builds a fresh ModalDiva intent and copies only the custom
     * settings, configuration, translations and mode flags. Both paths then set the modal flag,
     * id, deep-link values and credentials.
     */
    private void startAnotherVideoFromUrl(String videoID,boolean popup, String datetime) {

        Intent intent;
        // Copying getIntent() keeps the original extras (CS values, configuration, tracking
        // parameters); the putExtra calls below then replace only the keys they name. CLEAR_TOP,
        // from the Android flag, closes activities above an existing instance of the target in the
        // task.
        if (!popup) {
            intent = new Intent(this.getIntent());
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        else {
            // A modal launch starts from an empty intent, so anything not copied below, such as
            // trackingParameters or the network error message, is absent from the ModalDiva.
            intent = new Intent(this, ModalDiva.class);
            Bundle extras = getIntent().getExtras();

            intent.setFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);

            // The ten custom setting values are forwarded explicitly, so the new screen's
            // prepareSettings writes the same CS1 to CS10 into its own provider.
            intent.putExtra(ExtraKeys.EXTRA_CS1, extras.getString(ExtraKeys.EXTRA_CS1));
            intent.putExtra(ExtraKeys.EXTRA_CS2, extras.getString(ExtraKeys.EXTRA_CS2));
            intent.putExtra(ExtraKeys.EXTRA_CS3, extras.getString(ExtraKeys.EXTRA_CS3));
            intent.putExtra(ExtraKeys.EXTRA_CS4, extras.getString(ExtraKeys.EXTRA_CS4));
            intent.putExtra(ExtraKeys.EXTRA_CS5, extras.getString(ExtraKeys.EXTRA_CS5));
            intent.putExtra(ExtraKeys.EXTRA_CS6, extras.getString(ExtraKeys.EXTRA_CS6));
            intent.putExtra(ExtraKeys.EXTRA_CS7, extras.getString(ExtraKeys.EXTRA_CS7));
            intent.putExtra(ExtraKeys.EXTRA_CS8, extras.getString(ExtraKeys.EXTRA_CS8));
            intent.putExtra(ExtraKeys.EXTRA_CS9, extras.getString(ExtraKeys.EXTRA_CS9));
            intent.putExtra(ExtraKeys.EXTRA_CS10, extras.getString(ExtraKeys.EXTRA_CS10));

            intent.putExtra(ExtraKeys.EXTRA_CONFIGURATION, configuration);
            // Passes the current vocabulary as its XML word list so the new screen shows the same
            // translations.
            intent.putExtra(ExtraKeys.EXTRA_TRANSLATIONS, this.vocabulary.getWordsXml());
            intent.putExtra(ExtraKeys.EXTRA_FULL_MODE, fullMode);
            intent.putExtra(ExtraKeys.EXTRA_MODE_TABLET, tablet);
        }

        // Set on both paths. In the non-popup case it overrides the modal flag copied from the old
        // intent; for example, a non-modal screen opening a modal link does not take this path,
        // but a modal screen opening a switch link resets the flag to false.
        intent.putExtra(ExtraKeys.EXTRA_MODE_MODAL, popup);
        intent.putExtra(ExtraKeys.EXTRA_VIDEOID, videoID);
        intent.putExtra(ExtraKeys.EXTRA_MODE_FROM_LAUNCHER, false );
        // The relative deep link is always -1 here, while the absolute one is the datetime
        // argument, which callers such as OpenVideoCommand pass as the empty string.
        intent.putExtra(ExtraKeys.EXTRA_DEEPLINK_RELATIVE, -1);
        intent.putExtra(ExtraKeys.EXTRA_DEEPLINK_ABSOLUTE, datetime);
        intent.putExtra(ExtraKeys.EXTRA_ENTITLEMENT_SESSION_CREDENTIALS, entitlementAuthToken);

        // The popup flag is passed on so startAnotherDiva can treat modal and in-place launches
        // differently.
        this.startAnotherDiva(intent, popup);
    }

    /**
     * Always opens the alert's video as a ModalDiva. Unlike startAnotherVideoFromUrl, it sets
     * neither the relative deep link nor the tablet flag, so the new screen keeps its own default
     * for tablet.
     */
    private void startAnotherVideoFromAlert(Alerts alert) {

        Intent intent = new Intent(this, ModalDiva.class);
        Bundle extras = getIntent().getExtras();

        intent.setFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);

        intent.putExtra(ExtraKeys.EXTRA_MODE_MODAL, true);
        intent.putExtra(ExtraKeys.EXTRA_VIDEOID, alert.Body.VideoId);
        intent.putExtra(ExtraKeys.EXTRA_MODE_FROM_LAUNCHER, false );
        // The absolute deep link is added only when the alert carries a non-empty seek time, and
        // then in upper case; for example a SeekTime of "12:00z" is sent as "12:00Z". Otherwise
        // the key is not set at all.
        if (alert.Body.SeekTime != null && !alert.Body.SeekTime.equals(""))
            intent.putExtra(ExtraKeys.EXTRA_DEEPLINK_ABSOLUTE, alert.Body.SeekTime.toUpperCase());
        intent.putExtra(ExtraKeys.EXTRA_ENTITLEMENT_SESSION_CREDENTIALS, entitlementAuthToken);

        // extras is dereferenced with no null check, so this path relies on the current screen
        // having been started with extras.
        intent.putExtra(ExtraKeys.EXTRA_CS1, extras.getString(ExtraKeys.EXTRA_CS1));
        intent.putExtra(ExtraKeys.EXTRA_CS2, extras.getString(ExtraKeys.EXTRA_CS2));
        intent.putExtra(ExtraKeys.EXTRA_CS3, extras.getString(ExtraKeys.EXTRA_CS3));
        intent.putExtra(ExtraKeys.EXTRA_CS4, extras.getString(ExtraKeys.EXTRA_CS4));
        intent.putExtra(ExtraKeys.EXTRA_CS5, extras.getString(ExtraKeys.EXTRA_CS5));
        intent.putExtra(ExtraKeys.EXTRA_CS6, extras.getString(ExtraKeys.EXTRA_CS6));
        intent.putExtra(ExtraKeys.EXTRA_CS7, extras.getString(ExtraKeys.EXTRA_CS7));
        intent.putExtra(ExtraKeys.EXTRA_CS8, extras.getString(ExtraKeys.EXTRA_CS8));
        intent.putExtra(ExtraKeys.EXTRA_CS9, extras.getString(ExtraKeys.EXTRA_CS9));
        intent.putExtra(ExtraKeys.EXTRA_CS10,extras.getString(ExtraKeys.EXTRA_CS10));

        intent.putExtra(ExtraKeys.EXTRA_FULL_MODE, fullMode);
        intent.putExtra(ExtraKeys.EXTRA_CONFIGURATION, configuration);
        intent.putExtra(ExtraKeys.EXTRA_TRANSLATIONS, this.vocabulary.getWordsXml());

        this.startAnotherDiva(intent, true);
    }

    /**
     * Opens a MulticamActivity for a video reference and version. All shown callers pass popup as
     * true. The flag picks the intent flag and is written to EXTRA_MODE_MULTICAM, but
     * startAnotherDiva is always called with true.
     */
    private void startAnotherVideoFromMulticam(String videoRef, String videoRefVersion, String multicamType, boolean popup) {

        Intent intent = new Intent(this, MulticamActivity.class);
        Bundle extras = getIntent().getExtras();
        // Non-popup clears activities above an existing instance; popup uses PREVIOUS_IS_TOP,
        // which per Android makes the launching activity count as the top one when the new one
        // starts.
        if (!popup) {
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        else
            intent.setFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);

        intent.putExtra(ExtraKeys.EXTRA_MODE_MULTICAM, popup);
        intent.putExtra(ExtraKeys.EXTRA_VIDEOREFERENCES, videoRef);
        intent.putExtra(ExtraKeys.EXTRA_VIDEOREFERENCES_VERSION, videoRefVersion);
        intent.putExtra(ExtraKeys.EXTRA_MULTICAM_TYPE, multicamType);
        // putStringArrayListExtra accepts only an ArrayList, so the supported formats from the
        // factory are copied into one before being attached.
        intent.putStringArrayListExtra(ExtraKeys.EXTRA_VIDEO_FORMAT, new ArrayList<String>(this.factory.getSupportVideoFormat()));
        intent.putExtra(ExtraKeys.EXTRA_ENTITLEMENT_SESSION_CREDENTIALS, entitlementAuthToken);
        intent.putExtra(ExtraKeys.EXTRA_CS1, extras.getString(ExtraKeys.EXTRA_CS1));
        intent.putExtra(ExtraKeys.EXTRA_CS2, extras.getString(ExtraKeys.EXTRA_CS2));
        intent.putExtra(ExtraKeys.EXTRA_CS3, extras.getString(ExtraKeys.EXTRA_CS3));
        intent.putExtra(ExtraKeys.EXTRA_CS4, extras.getString(ExtraKeys.EXTRA_CS4));
        intent.putExtra(ExtraKeys.EXTRA_CS5, extras.getString(ExtraKeys.EXTRA_CS5));
        intent.putExtra(ExtraKeys.EXTRA_CS6, extras.getString(ExtraKeys.EXTRA_CS6));
        intent.putExtra(ExtraKeys.EXTRA_CS7, extras.getString(ExtraKeys.EXTRA_CS7));
        intent.putExtra(ExtraKeys.EXTRA_CS8, extras.getString(ExtraKeys.EXTRA_CS8));
        intent.putExtra(ExtraKeys.EXTRA_CS9, extras.getString(ExtraKeys.EXTRA_CS9));
        intent.putExtra(ExtraKeys.EXTRA_CS10, extras.getString(ExtraKeys.EXTRA_CS10));
        // Same -1 relative value as the URL path, with an empty absolute value, so the multicam
        // screen gets no absolute position.
        intent.putExtra(ExtraKeys.EXTRA_DEEPLINK_RELATIVE, -1);
        intent.putExtra(ExtraKeys.EXTRA_DEEPLINK_ABSOLUTE, "");
        // Passes the current video data object so the multicam screen starts from what this screen
        // already loaded.
        intent.putExtra(ExtraKeys.EXTRA_VIDEDATA, currentVd);
        intent.putExtra(ExtraKeys.EXTRA_MODE_TABLET, tablet);
        intent.putExtra(ExtraKeys.EXTRA_FULL_MODE, fullMode);
        intent.putExtra(ExtraKeys.EXTRA_CONFIGURATION, configuration);
        intent.putExtra(ExtraKeys.EXTRA_TRANSLATIONS, this.vocabulary.getWordsXml());

        this.startAnotherDiva(intent, true);
    }

    /**
     * Binds everything the player needs into the injector. Core pieces are bound for every mode;
     * feature modules depend on modal, tablet and fullMode and on keys present in the
     * configuration. settings and configuration must already be set by onCreate, because they are
     * used directly here.
     */
    @Override
    protected void onRegisterComponents(IInjector injector) {
        // Several classes are bound to IModule and IConfiguratorInterpreter in turn; each bind
        // adds one more implementation for the same interface rather than naming a single one.
        injector.bind(ModuleDivaConfig.class).to(moduleDivaConfig()).asSingleton();
        injector.bind(IModule.class).to(ModuleDiva.class).asSingleton();

        // Binds the provider instance built in prepareSettings, so modules see the custom and
        // video data settings pushed there.
        injector.bind(ISettingsProvider.class).to(settings).asSingleton();
        injector.bind(ImageResolver.class).to(createImageResolver()).asSingleton();
        injector.bind(IViewAnimationRegistry.class).to(createAnimationRegistry()).asSingleton();

        injector.bind(IConfiguratorInterpreter.class).to(ConfiguratorInterpreterCore.class).asSingleton();
        injector.bind(IConfiguratorInterpreter.class).to(ConfiguratorInterpreterColors.class).asSingleton();
        injector.bind(IConfiguratorInterpreter.class).to(ConfiguratorInterpreterLogging.class).asSingleton();
        injector.bind(IConfiguratorInterpreter.class).to(ConfiguratorInterpreterStreamingProtection.class).asSingleton();
        injector.bind(IConfiguratorInterpreter.class).to(ConfiguratorInterpreterMulticam.class).asSingleton();
        injector.bind(IConfiguratorInterpreter.class).to(ConfiguratorInterpreterAnalytics.class).asSingleton();
        // The alerts interpreter, like the alert module below, is only registered for non-modal
        // screens, so a modal ModalDiva neither interprets nor shows alerts.
        if (!modal)
            injector.bind(IConfiguratorInterpreter.class).to(ConfiguratorInterpreterAlerts.class).asSingleton();
        // Runs before createActionMetadata, which then pulls the video list settings from the same
        // provider to build menu entries.
        registerSettings(configuration);

        injector.bind(IActionMetadataRegistry.class).to(createActionMetadata()).asSingleton();
        // Video playback and media tracking modules come from VideoPluginSelector rather than
        // fixed classes, so which player is bound is decided there.
        injector.bind(IModule.class).to(VideoPluginSelector.getVideoPluginModule()).asSingleton();
        injector.bind(IModule.class).to(VideoPluginSelector.getMediaTrackingPluginModule()).asSingleton();

        injector.bind(ModuleEmbeddedEntitlementConfig.class).to(moduleEmbeddedEntitlementConfig()).asSingleton();
        injector.bind(IModule.class).to(ModuleEmbeddedEntitlement.class).asSingleton();

        // The wizard, alert and menu overlays exist only on a non-modal screen; a modal one opened
        // from a link or alert gets none of them.
        if (!modal) {

            injector.bind(ModuleWizardConfig.class).to(moduleWizardConfig()).asSingleton();
            injector.bind(IModule.class).to(ModuleWizard.class).asSingleton();

            injector.bind(ModuleAlertConfig.class).to(moduleAlertConfig()).asSingleton();
            injector.bind(IModule.class).to(ModuleAlert.class).asSingleton();

            // The menu config comes from moduleMenuConfigTablet on every device; getMenuLayout
            // inside it picks the tablet or smartphone layout.
            injector.bind(ModuleMenuConfig.class).to(moduleMenuConfigTablet()).asSingleton();
            injector.bind(IModule.class).to(ModuleMenu.class).asSingleton();
        }

        injector.bind(ModuleProtectionConfig.class).to(new ModuleProtectionConfig()).asSingleton();
        injector.bind(IModule.class).to(ModuleTokenizationFactory.class).asSingleton();

        // Bound in every mode. Its two OpenVideoCommand instances let a video list open a video
        // either as a popup or in place.
        injector.bind(ModuleVideoListConfig.class).to(moduleTdmfVideoListConfig()).asSingleton();
        injector.bind(IModule.class).to(ModuleVideoList.class).asSingleton();

        // Social sharing is offered only on a non-modal tablet screen; its menu key
        // "leftmenu.social" gets priority 0 in createActionMetadata.
        if (tablet && !modal) {
            injector.bind(ModuleSocialConfig.class).to(moduleSocialConfig()).asSingleton();
            injector.bind(IModule.class).to(ModuleSocial.class).asSingleton();
        }

        injector.bind(ModuleHtmlConfig.class).to(moduleHtmlConfig()).asSingleton();
        injector.bind(IModule.class).to(ModuleHtml.class).asSingleton();

        injector.bind(ModulePlayByPlayConfig.class).to(modulePlayByPlayConfig()).asSingleton();
        injector.bind(IModule.class).to(ModulePlayByPlay.class).asSingleton();


        // Chapters need a larger layout (tablet or full mode), a non-modal screen and a "chapters"
        // entry in the configuration map; if any of the three fails, the chapters module is not
        // bound.
        if ((tablet || fullMode) && !modal && configuration.configurationMap.get("chapters") != null) {

            injector.bind(ModuleChaptersConfig.class).to(moduleChaptersConfig()).asSingleton();
            injector.bind(IModule.class).to(ModuleChapters.class).asSingleton();

        }

        injector.bind(ModuleTitleConfig.class).to(moduleTitleConfig()).asSingleton();
        injector.bind(IModule.class).to(ModuleTitle.class).asSingleton();

        injector.bind(ModuleTimelineConfig.class).to(moduleTimelineConfig()).asSingleton();
        injector.bind(IModule.class).to(ModuleTimeline.class).asSingleton();

        // The tracking check uses configurationMapList, not configurationMap, unlike the chapters,
        // advertisement and chromecast checks.
        if (configuration.configurationMapList.get("tracking") != null) {

            // Comscore and the tag manager are bound together, so a configuration with a
            // "tracking" list enables both.
            injector.bind(IModule.class).to(ModuleComscore.class).asSingleton();
            injector.bind(ModuleTagManagerConfig.class).to(moduleTagManagerConfig()).asSingleton();
            injector.bind(IModule.class).to(ModuleTagManager.class).asSingleton();
        }

        if (configuration.configurationMap.get("advertisement") != null) {

            injector.bind(ModuleAdvertisingConfig.class).to(moduleAdvertisingConfig()).asSingleton();
            injector.bind(IModule.class).to(ModuleGoogleIMA.class).asSingleton();
        }

        // The media analytics module is bound in every mode, with no configuration check.
        injector.bind(IModule.class).to(ModuleMediaAnalyticsAkamai.class).asSingleton();

        //registrazione delle librerie di VideoTracker
        if (VideoTrackerSelector.istoBeInjected()) {
            // Both the tracker module and its settings type come from VideoTrackerSelector. The
            // settings are built from the tracking parameters read in onCreate together with this
            // activity.
            injector.bind(IModule.class).to(VideoTrackerSelector.getVideoPluginModule()).asSingleton();
            injector.bind(VideoTrackerSelector.getSettingssModule()).to(VideoTrackerSelector.getSettings(trackingParameters, this)).asSingleton();
        }

        // Chromecast needs a "chromecast" entry in the configuration map and a non-modal screen.
        if (configuration.configurationMap.get("chromecast") != null && !modal) {

            injector.bind(ModuleChromecastConfig.class).to(moduleChromecastConfig()).asSingleton();
            injector.bind(IModule.class).to(ModuleChromecast.class).asSingleton();
        }

    }

    /**
     * Given to ModuleHtmlConfig. Being a non-static inner class, it reaches this activity's
     * private startAnotherVideoFromUrl directly.
     */
    private class OpenVideoLinkCommand implements ICommand {

        @Override
        public boolean canExecute(Object parameter) {
            // Only an HtmlCommand is accepted; execute checks the type again, so any other object
            // is ignored rather than cast.
            return parameter instanceof HtmlCommand;
        }

        @Override
        public void execute(Object parameter) {
            // The HtmlCommand's modalMode picks popup or in-place launch, and its
            // videoLinkPosition is passed on as the absolute deep-link value.
            if (parameter instanceof HtmlCommand)
                startAnotherVideoFromUrl(((HtmlCommand) parameter).videoId,((HtmlCommand) parameter).modalMode,((HtmlCommand) parameter).videoLinkPosition);
        }
    }

    /**
     * Given to both alert configs in moduleAlertConfig, so tablets and phones open alert videos
     * the same way, always as a modal.
     */
    private class OpenVideoFromAlert implements ICommand {
        @Override
        public boolean canExecute(Object parameter) {
            return parameter instanceof Alerts;
        }

        @Override
        public void execute(Object parameter) {
            if (parameter instanceof Alerts) {
                startAnotherVideoFromAlert((Alerts)parameter);
            }
        }
    }

    /**
     * The popup mode is fixed when the command is built; moduleTdmfVideoListConfig creates one
     * with true and one with false.
     */
    private class OpenVideoCommand implements ICommand {

        private boolean popup = false;

        public OpenVideoCommand(boolean modality) {
            this.popup = modality;
        }

        @Override
        public boolean canExecute(Object parameter) {
            // The parameter is the video id itself as a String, not a wrapper object.
            return parameter instanceof String;
        }

        @Override
        public void execute(Object parameter) {
            if (parameter instanceof String)
            {
                // Passes an empty datetime, so a video opened from a list gets no absolute deep
                // link.
                startAnotherVideoFromUrl(parameter.toString(), this.popup,"");
            }
        }
    }

    /**
     * Used by play-by-play and by the large timeline config. A TimelineTapBarEntry or PlayByPlay
     * opens a multicam popup through its video reference, version and subtype mapped by
     * getSubType.
     */
    private class OpenMulticamCommand implements ICommand {
        @Override
        public boolean canExecute(Object parameter) {
            // canExecute accepts only the two types tested in execute; MulticamMarker, handled in
            // the last branch, is not among them.
            return parameter instanceof TimelineTapBarEntry || parameter instanceof PlayByPlay;
        }

        @Override
        public void execute(Object parameter) {
            if (parameter instanceof TimelineTapBarEntry)
                startAnotherVideoFromMulticam(((TimelineTapBarEntry)parameter).getVideoRef(), ((TimelineTapBarEntry)parameter).getVideoRefVersion(), getSubType(((TimelineTapBarEntry)parameter).getSubtype()), true);
            else if (parameter instanceof PlayByPlay)
                startAnotherVideoFromMulticam(((PlayByPlay)parameter).getVideoRef(), ((PlayByPlay)parameter).getVideoRefVersion(), getSubType(((PlayByPlay) parameter).getSubtype()), true);
            else
                startAnotherVideoFromMulticam(((MulticamMarker)parameter).getVideoRef(), ((MulticamMarker)parameter).getVideoRefVersion(), getSubType(((MulticamMarker) parameter).getMulticamType()), true);

        }
    }

    /**
     * A single left menu section whose key pattern "leftmenu.*" covers the "leftmenu.videolist.",
     * "leftmenu.social" and "leftmenu.playbyplay" keys used by other configs and in
     * createActionMetadata.
     */
    private ModuleMenuConfig moduleMenuConfigTablet() {
        return new ModuleMenuConfig(
                new ModuleMenuConfig.MenuSection("leftmenu", "TitleMenu", "", "leftmenu.*", getMenuLayout()));
    }

    private ModuleChromecastConfig moduleChromecastConfig() {
        return new ModuleChromecastConfig(R.id.media_route_button, R.layout.d3_chromecast_button, R.layout.d3_chromecast_mode_layout, "chromecast", "fade", "chromecastMode", "scroll");
    }

    /**
     * The "leftmenu.videolist." prefix must match the keys createActionMetadata builds
     * ("leftmenu.videolist.0", "leftmenu.videolist.1", and so on), and "TopRight" with "scroll"
     * matches an animation registered in createAnimationRegistry.
     */
    private ModuleVideoListConfig moduleTdmfVideoListConfig() {
        return new ModuleVideoListConfig(R.layout.d3_tdmf_layout, originalVideoDataSettingsUrl, "video_thumbnail_small", "xhdpi", "leftmenu.videolist.", "TopRight", "scroll", new OpenVideoCommand(true), new OpenVideoCommand(false));
    }

    /**
     * A new Subject is created on each call, so the wizard-open stream belongs to this config
     * instance; the layout choice mirrors the one made in onCreate.
     */
    private ModuleDivaConfig moduleDivaConfig() {
        ISubject<Boolean> overlayWizardOpen = new Subject<Boolean>();

        ModuleDivaConfig config;
        // Each DivaFailureDef pairs a failure class with shared title and button string keys, a
        // message key and a numeric code from 5003 to 5007. The three video data failures share
        // one message key, while player and service failures each have their own.
        config= new ModuleDivaConfig(
                overlayWizardOpen, spoileringActionName,
                fullMode ? R.layout.d3_diva : R.layout.d3_diva_simple,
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
                new ModuleDivaConfig.DivaFailureDef(DivaFailure.ServiceFailed.class, "diva_error_title", "diva_service_error", "diva_error_button_ok", 5007, 0)
        );
        return config;
    }

	/**
	 * Built only for a non-modal tablet. Its two lists name the Twitter and Facebook share
	 * activities by class name.
	 */
	private ModuleSocialConfig moduleSocialConfig() {
		return new ModuleSocialConfig(
				R.layout.d3_social_layout,
				"leftmenu.social",
				"TopRightWrap",
				"",
				Arrays.asList("com.twitter.android.composer.ComposerActivity"),
				Arrays.asList("com.facebook.composer.shareintent.ImplicitShareIntentHandler"));
	}
	
	private ModuleHtmlConfig moduleHtmlConfig() {
		return new ModuleHtmlConfig(R.layout.d3_html_layout, new OpenVideoLinkCommand());
	}

	private ModulePlayByPlayConfig modulePlayByPlayConfig() {
		// The tablet flag is passed through, and OpenMulticamCommand lets a play-by-play entry
		// open the multicam popup.
		return new ModulePlayByPlayConfig(R.layout.d3_playbyplay_layout, tablet, "leftmenu.playbyplay", "TopRight", "", new OpenMulticamCommand());
	}

    private ModuleChaptersConfig moduleChaptersConfig() {
        return new ModuleChaptersConfig("chapters_collection", R.layout.d3_chapters_layout, "TimelineChapters", "");
    }

    private ModuleTitleConfig moduleTitleConfig() {
        // getTitleLayout chooses among three layouts from modal, multicam and tablet; "TopBar"
        // with "scroll" has a registered top-scroll animation.
        return new ModuleTitleConfig(getTitleLayout(),"TopBar", "scroll");

    }

    private ModuleTimelineConfig moduleTimelineConfig() {

        // A smartphone in simple mode gets the reduced timeline: zero drag and tap drawables, all
        // four feature flags false, no thumbnail, multicam or ticks layouts, and no multicam
        // command, so tapping there cannot open multicam.
        if (!tablet && !fullMode)
        {
            return new ModuleTimelineConfig(
                        0,
                        0,
                        false,
                        false,
                        false,
                        false,
                        R.layout.d3_timeline_controller_smartphone,
                        "timeline.main", "timeline.overlay.main", "BottomBar", "scroll",
                        0,
                        "timeline.thumbnails", "timeline.overlay.thumbnails", "Bottom", "fade",
                        0,
                        "timeline.multicam", "timeline.overlay.multicam", "Bottom", "scroll",
                        R.layout.d3_settings_panel_layout, "timeline.settings.panel", "timeline.overlay.settings.panel", "BottomRight", "scroll",
                        0,
                        null,
                        0);
        }

        else
            return new ModuleTimelineConfig(
                        R.drawable.tl_drag_element_big,
                        R.drawable.tapped_zone,
                        true,
                        true,
                        true,
                        true,
                        R.layout.d3_timeline_controller,
                        "timeline.main", "timeline.overlay.main", "BottomBar", "scroll",
                        R.layout.d3_thumbnails_layout,
                        "timeline.thumbnails", "timeline.overlay.thumbnails", "Bottom", "fade",
                        R.layout.d3_multicam_popup,
                        "timeline.multicam", "timeline.overlay.multicam", "BottomMulticam", "scroll",
                        R.layout.d3_settings_panel_layout, "timeline.settings.panel", "timeline.overlay.settings.panel", "BottomRight", "scroll",
                        R.layout.d3_ticks_number,
                        new OpenMulticamCommand(),
                        R.drawable.tooltip_multicam);
    }

    private ModuleAdvertisingConfig moduleAdvertisingConfig() {
        return new ModuleAdvertisingConfig(
                R.layout.d3_loading_ad_layout,
                R.id.d3_loading_txt);
    }

    private ModuleTagManagerConfig moduleTagManagerConfig() {
        // The tag manager reads its setup from a raw resource bundled with the app rather than
        // from the intent's configuration.
        return new ModuleTagManagerConfig(R.raw.tracking_configuration);
    }

    private ModuleWizardConfig moduleWizardConfig() {
        // subjectBack comes from the base activity and is handed to the wizard; the "Wizard"
        // location with "fade" is registered in createAnimationRegistry.
        return new ModuleWizardConfig(R.layout.d3_wizard_layout, "Wizard", "fade", subjectBack);
    }

    private ModuleAlertConfig moduleAlertConfig() {
        // Tablet and phone differ only in the location name. Both "Alert" and "AlertSmartphone"
        // are registered with the same top-scroll pair.
        return tablet ? new ModuleAlertConfig(R.layout.d3_overlay_alert_layout, "Alert", "scroll", new OpenVideoFromAlert())
                      : new ModuleAlertConfig(R.layout.d3_overlay_alert_layout, "AlertSmartphone", "scroll", new OpenVideoFromAlert());
    }

    private ModuleEmbeddedEntitlementConfig moduleEmbeddedEntitlementConfig() {
        return new ModuleEmbeddedEntitlementConfig();
    }

    /**
     * Maps an animation name and a screen location to an in/out pair; the names and locations used
     * by the module configs above are the keys registered here. fadeIn/fadeOut is set as the
     * default pair.
     */
    private IViewAnimationRegistry createAnimationRegistry() {
        IViewAnimationRegistry animations = new AnimationRegistry();

        animations.registerDefaultAnimation(ViewAnimatorUtils.Animations.fadeIn, ViewAnimatorUtils.Animations.fadeOut);

        // Left-side locations slide from the left, right-side ones from the right, and
        // MiddleCenter from the bottom; the alert locations slide from the top.
        animations.registerAnimation("scroll", "MiddleLeft", ViewAnimatorUtils.Animations.scrollLeftIn, ViewAnimatorUtils.Animations.scrollLeftOut);
        animations.registerAnimation("scroll", "TopLeft", ViewAnimatorUtils.Animations.scrollLeftIn, ViewAnimatorUtils.Animations.scrollLeftOut);
        animations.registerAnimation("scroll", "MiddleRight", ViewAnimatorUtils.Animations.scrollRightIn, ViewAnimatorUtils.Animations.scrollRightOut);
        animations.registerAnimation("scroll", "MiddleCenter", ViewAnimatorUtils.Animations.scrollBottomIn, ViewAnimatorUtils.Animations.scrollBottomOut);
        animations.registerAnimation("scroll", "TopRight", ViewAnimatorUtils.Animations.scrollRightIn, ViewAnimatorUtils.Animations.scrollRightOut);
        animations.registerAnimation("scroll", "Alert", ViewAnimatorUtils.Animations.scrollTopIn, ViewAnimatorUtils.Animations.scrollTopOut);
        animations.registerAnimation("scroll", "AlertSmartphone", ViewAnimatorUtils.Animations.scrollTopIn, ViewAnimatorUtils.Animations.scrollTopOut);
        // The "fade" name maps these side locations to plain fades, so a config naming "fade" at a
        // side location fades instead of sliding.
        animations.registerAnimation("fade", "MiddleLeft", ViewAnimatorUtils.Animations.fadeIn, ViewAnimatorUtils.Animations.fadeOut);
        animations.registerAnimation("fade", "TopLeft", ViewAnimatorUtils.Animations.fadeIn, ViewAnimatorUtils.Animations.fadeOut);
        animations.registerAnimation("fade", "MiddleRight", ViewAnimatorUtils.Animations.fadeIn, ViewAnimatorUtils.Animations.fadeOut);
        animations.registerAnimation("fade", "TopRight", ViewAnimatorUtils.Animations.fadeIn, ViewAnimatorUtils.Animations.fadeOut);

        // Registers the slide pairs again by location alone, without an animation name, for the
        // four side locations.
        animations.registerAnimationForLocation("MiddleLeft", ViewAnimatorUtils.Animations.scrollLeftIn, ViewAnimatorUtils.Animations.scrollLeftOut);
        animations.registerAnimationForLocation("TopLeft", ViewAnimatorUtils.Animations.scrollLeftIn, ViewAnimatorUtils.Animations.scrollLeftOut);
        animations.registerAnimationForLocation("MiddleRight", ViewAnimatorUtils.Animations.scrollRightIn, ViewAnimatorUtils.Animations.scrollRightOut);
        animations.registerAnimationForLocation("TopRight", ViewAnimatorUtils.Animations.scrollRightIn, ViewAnimatorUtils.Animations.scrollRightOut);

        // Bottom-edge bars and panels slide from the bottom and the title bar from the top,
        // matching the locations used by the timeline and title configs.
        animations.registerAnimation("scroll", "BottomMulticam", ViewAnimatorUtils.Animations.scrollBottomIn, ViewAnimatorUtils.Animations.scrollBottomOut);
        animations.registerAnimation("scroll", "BottomBar", ViewAnimatorUtils.Animations.scrollBottomIn, ViewAnimatorUtils.Animations.scrollBottomOut);
        animations.registerAnimation("scroll", "TopBar", ViewAnimatorUtils.Animations.scrollTopIn, ViewAnimatorUtils.Animations.scrollTopOut);
        animations.registerAnimation("scroll", "BottomRight", ViewAnimatorUtils.Animations.scrollBottomIn, ViewAnimatorUtils.Animations.scrollBottomOut);

        animations.registerAnimation("fade", "Bottom", ViewAnimatorUtils.Animations.fadeIn, ViewAnimatorUtils.Animations.fadeOut);

        animations.registerAnimation("fade", "Wizard", ViewAnimatorUtils.Animations.fadeIn, ViewAnimatorUtils.Animations.fadeOut);

        return animations;
    }

    /**
     * Maps string keys to resource IDs. The keys mix layouts, view ids and drawables, so callers
     * must know which kind each key holds. Entries are added to the map returned by getImages, and
     * comment_small is set as the placeholder.
     */
    private ImageResolver createImageResolver() {
        ImageResolver resolver = new ImageResolver();
        Map<String, Integer> images = resolver.getImages();

        resolver.setPlaceholder(R.drawable.comment_small);

        // The tall tick entry is a layout (the same d3_ticks_number given to the full timeline),
        // while the short tick is a drawable; the next two entries are view ids inside that tick
        // layout.
        images.put("ticktall_small", R.layout.d3_ticks_number);
        images.put("tickshort_small", R.drawable.small_tick);

        images.put("textTickTall", R.id.txtGame);
        images.put("tickTallResourceId", R.id.tick_tall_image);

        // Event icons come in _big and _small variants. Every phase start or resume shares one
        // "phase start" drawable and every end, pause or suspension shares one "phase end"
        // drawable; for example, both "firsthalfend_big" and "pause_big" give phase_end_big.
        images.put("yellowcard_big", R.drawable.yc_big);
        images.put("redcard_big", R.drawable.rc_big);
        images.put("goal_big", R.drawable.goa_big);
        images.put("owngoal_big", R.drawable.ogo_big);
        images.put("penaltygoal_big", R.drawable.png_big);
        images.put("phasepenaltypenaltygoal_big", R.drawable.ppg_big);
        images.put("phasepenaltypenaltywrong_big", R.drawable.ppw_big);
        images.put("substitution_big", R.drawable.sb_big);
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

        // "com_small" has no _big counterpart here and maps to the general drawable.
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
     * Builds per-menu-key metadata. Every key gets MenuPriority 99 unless set below, and video
     * list entries are numbered from 0 in the order the provider returns them.
     */
    private IActionMetadataRegistry createActionMetadata() {
        IActionMetadataRegistry actions = new ActionMetadataRegistry();

        videolistSettings = settings.pullList(VideolistSettings.class);

        actions.putDefault("MenuPriority", 99);
        // Priorities count down from 55; for example, with three video lists the keys
        // "leftmenu.videolist.0", ".1" and ".2" get 55, 54 and 53. With more than 55 lists, the
        // values go to zero and below.
        for (int i = 0; i<videolistSettings.size(); i++)
            actions.put("leftmenu.videolist." + i, "MenuPriority", 55-i);

        actions.put("leftmenu.social", "MenuPriority", 0);

        // Play-by-play gets 110 on tablets and 70 on phones; social is fixed at 0 and everything
        // else falls back to 99.
        if (tablet)
            actions.put("leftmenu.playbyplay", "MenuPriority", 110);
        else
            actions.put("leftmenu.playbyplay", "MenuPriority", 70);

        // Icons are set only on phones. On tablets no MenuIconResource is put for these keys.
        if (!tablet) {

            actions.put("leftmenu.playbyplay", "MenuIconResource", R.drawable.commentary);

            for (int i = 0; i < videolistSettings.size(); i++) {
                // The behavior is compared ignoring case, so "Modal" and "SWITCH" match. A list
                // with any other behavior gets no icon entry.
                if (videolistSettings.get(i).behavior.equalsIgnoreCase("modal"))
                    actions.put("leftmenu.videolist." + i, "MenuIconResource", R.drawable.video_list_modal);
                else if (videolistSettings.get(i).behavior.equalsIgnoreCase("switch"))
                    actions.put("leftmenu.videolist." + i, "MenuIconResource", R.drawable.video_list_switch);
            }
        }

        return actions;
    }

    /**
     * Modal and multicam screens both get the minimal title whatever the device; otherwise tablet
     * and phone get their own full title layouts.
     */
    private int getTitleLayout() {
        if (modal || multicam)
            return R.layout.d3_title_video_minimal;
        else
            return tablet ? R.layout.d3_title_video : R.layout.d3_title_video_smartphone;
    }

    private int getMenuLayout() {
        return tablet ? R.layout.d3_menu_layout : R.layout.d3_menu_layout_smartphone;

    }
}
