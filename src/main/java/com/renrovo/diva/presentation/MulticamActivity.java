/*
 * Hosts a multicam player screen. onCreate copies the launch extras into fields, picks a tablet or
 * full layout, and merges custom settings into a settings provider before calling the base
 * onCreate. onRegisterComponents then reads those same fields to bind configuration objects,
 * modules, configurator interpreters and an animation registry. Two command classes react to
 * multicam choices: each publishes the chosen association to subject, tracks it, and swaps a new
 * DivaFragment into the content frame. That fragment's bundle is rebuilt from the fields and the
 * original extras. Tablet mode changes the layouts, adds a list layout and region, and registers
 * an extra scroll animation.
 */
package com.renrovo.diva.presentation;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.renrovo.commons.binding.interfaces.ICommand;
import com.renrovo.commons.interactive.VideoData;
import com.renrovo.commons.ioc.IInjector;
import com.renrovo.core.AnimationRegistry;
import com.renrovo.core.ExtraKeys;
import com.renrovo.core.MulticamBaseActivity;
import com.renrovo.core.ViewAnimatorUtils;
import com.renrovo.core.interfaces.IModule;
import com.renrovo.core.interfaces.IViewAnimationRegistry;
import com.renrovo.diva.comscore.ModuleComscore;
import com.renrovo.diva.tagmanager.manager.ModuleTagManager;
import com.renrovo.diva.tagmanager.manager.ModuleTagManagerConfig;
import com.renrovo.multicam.ModuleMulticam;
import com.renrovo.multicam.ModuleMulticamConfig;
import com.renrovo.multicam.MulticamAssociation;
import com.renrovo.playback.bootstrap.Configuration;
import com.renrovo.playback.bootstrap.ConfiguratorInterpreterAnalytics;
import com.renrovo.playback.bootstrap.ConfiguratorInterpreterColors;
import com.renrovo.playback.bootstrap.ConfiguratorInterpreterLogging;
import com.renrovo.playback.bootstrap.ConfiguratorInterpreterMulticam;
import com.renrovo.playback.bootstrap.ModuleDivaConfig;
import com.renrovo.playback.bootstrap.ModuleMulticamDiva;
import com.renrovo.playback.interfaces.IConfiguratorInterpreter;
import com.renrovo.settings.CustomSettings;
import com.renrovo.settings.ISettingsProvider;
import com.renrovo.settings.SettingsProvider;

import renrovo.diva.android.presentation.R;

import java.util.ArrayList;
import java.util.List;

public class MulticamActivity extends MulticamBaseActivity {

    /**
     * Replaced with an empty string when the extra is missing, so it is never null when forwarded
     * to the next fragment.
     */
    private String entitlementAuthToken = "";
    /**
     * The raw launch extras, or null when the intent has none; in that case every field below
     * keeps its default.
     */
    private Bundle informationSettings;
    private ArrayList<String> videoFormatSupported;
    private VideoData rootVd;
    private Configuration configuration;
    /**
     * Each flag is read with its current value as the default, so a missing extra leaves it false.
     */
    private boolean multicam, modal, tablet, fullMode;
    private String videoRef;
    private String videoRefVersion;
    /**
     * Defaults to an empty string, and a missing extra also becomes an empty string, so this is
     * never null.
     */
    private String videoId = "";

    private CustomSettings customSettings;

    private ISettingsProvider settings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        setScreenAlwaysOn(true);
        informationSettings = getIntent().getExtras();
        if (informationSettings != null) {
            multicam = informationSettings.getBoolean(ExtraKeys.EXTRA_MODE_MULTICAM, multicam);
            videoRef = informationSettings.getString(ExtraKeys.EXTRA_VIDEOREFERENCES);
            videoRefVersion = informationSettings.getString(ExtraKeys.EXTRA_VIDEOREFERENCES_VERSION);
            multicamType = informationSettings.getString(ExtraKeys.EXTRA_MULTICAM_TYPE);
            videoFormatSupported = informationSettings.getStringArrayList(ExtraKeys.EXTRA_VIDEO_FORMAT);
            modal = informationSettings.getBoolean(ExtraKeys.EXTRA_MODE_MODAL, modal);
            tablet = informationSettings.getBoolean(ExtraKeys.EXTRA_MODE_TABLET, tablet);
            fullMode = informationSettings.getBoolean(ExtraKeys.EXTRA_FULL_MODE, fullMode);
            // The extra is read twice so that a missing key becomes an empty string rather than
            // null.
            videoId = informationSettings.getString(ExtraKeys.EXTRA_VIDEOID) == null ? "" : informationSettings.getString(ExtraKeys.EXTRA_VIDEOID);
            entitlementAuthToken = informationSettings.getString(ExtraKeys.EXTRA_ENTITLEMENT_SESSION_CREDENTIALS) == null ? "" : informationSettings.getString(ExtraKeys.EXTRA_ENTITLEMENT_SESSION_CREDENTIALS);
            // A missing key yields null; a value of another type would throw ClassCastException on
            // the cast.
            rootVd = (VideoData) informationSettings.getSerializable(ExtraKeys.EXTRA_VIDEDATA);
            configuration = (Configuration) informationSettings.getSerializable(ExtraKeys.EXTRA_CONFIGURATION);
            // Fills an inherited field with the translations string.
            vocabularyStringXml = (String) informationSettings.getSerializable(ExtraKeys.EXTRA_TRANSLATIONS);
        }

        // The same tablet-based layout choice is repeated in moduleDivaConfig, so the two must be
        // changed together.
        if (tablet) {
            setContentView(R.layout.d3_multicam_activity_layout);
        } else {
            setContentView(R.layout.d3_multicam_activity_layout_full);
        }

        // Runs before the injector setup, which binds the settings instance and would otherwise
        // bind null.
        prepareSettings();

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onRegisterComponents(IInjector injector) {
        openVideoMulticam = new OpenVideoOnMulticam();
        // Binds built instances as singletons, so each one is created once, from the field values
        // read in onCreate.
        injector.bind(ModuleDivaConfig.class).to(this.moduleDivaConfig()).asSingleton();
        injector.bind(IModule.class).to(ModuleMulticamDiva.class).asSingleton();
        injector.bind(ISettingsProvider.class).to(settings).asSingleton();
        //possibili configuratori
        injector.bind(IConfiguratorInterpreter.class).to(ConfiguratorInterpreterLogging.class).asSingleton();
        injector.bind(IConfiguratorInterpreter.class).to(ConfiguratorInterpreterColors.class).asSingleton();
        injector.bind(IConfiguratorInterpreter.class).to(ConfiguratorInterpreterMulticam.class).asSingleton();
        injector.bind(IConfiguratorInterpreter.class).to(ConfiguratorInterpreterAnalytics.class).asSingleton();
        registerSettings(configuration);
        injector.bind(IViewAnimationRegistry.class).to(createAnimationRegistry()).asSingleton();

        // Requires configuration to have been supplied in the extras. The tag-manager and comScore
        // modules are bound only when its map has a "tracking" entry; ModuleMulticam is bound in
        // every case.
        if (configuration.configurationMapList.get("tracking") != null) {
            injector.bind(ModuleTagManagerConfig.class).to(moduleTagManagerConfig()).asSingleton();
            injector.bind(IModule.class).to(ModuleTagManager.class).asSingleton();
            injector.bind(IModule.class).to(ModuleComscore.class).asSingleton();
        }
        injector.bind(IModule.class).to(ModuleMulticam.class).asSingleton();
        injector.bind(ModuleMulticamConfig.class).to(this.moduleMulticamConfig()).asSingleton();
    }

    /**
     * Builds the provider, pulls the stored CustomSettings, and overwrites all ten fields from the
     * extras before pushing them back. A missing extra sets its field to null, because
     * Bundle.getString returns null for absent keys. Without extras, the pulled values are pushed
     * back unchanged.
     */
    private void prepareSettings() {
        settings = new SettingsProvider(this);
        settings.dump();

        customSettings = settings.pull(CustomSettings.class);
        if(informationSettings != null) {
            customSettings.CS1 = informationSettings.getString(ExtraKeys.EXTRA_CS1);
            customSettings.CS2 = informationSettings.getString(ExtraKeys.EXTRA_CS2);
            customSettings.CS3 = informationSettings.getString(ExtraKeys.EXTRA_CS3);
            customSettings.CS4 = informationSettings.getString(ExtraKeys.EXTRA_CS4);
            customSettings.CS5 = informationSettings.getString(ExtraKeys.EXTRA_CS5);
            customSettings.CS6 = informationSettings.getString(ExtraKeys.EXTRA_CS6);
            customSettings.CS7 = informationSettings.getString(ExtraKeys.EXTRA_CS7);
            customSettings.CS8 = informationSettings.getString(ExtraKeys.EXTRA_CS8);
            customSettings.CS9 = informationSettings.getString(ExtraKeys.EXTRA_CS9);
            customSettings.CS10 = informationSettings.getString(ExtraKeys.EXTRA_CS10);
        }
        settings.push(customSettings);
    }

    /**
     * Mostly positional constants. The layout choice mirrors the one in onCreate.
     */
    private ModuleDivaConfig moduleDivaConfig() {
        ModuleDivaConfig mdc = new ModuleDivaConfig(
                null,
                "",
                tablet ? R.layout.d3_multicam_activity_layout : R.layout.d3_multicam_activity_layout_full,
                0, 0, 0, 0,
                0, 0,
                modal,
                tablet,
                multicam,
                fullMode,
                rootVd,
                configuration);
        return mdc;
    }


    /**
     * The region names and animation types here must match the pairs registered in
     * createAnimationRegistry: "allFrame"/"fade", "TopMulticam"/"scroll", and on tablet
     * "TopRightMulticam"/"scroll". On phones the list layout is 0 and the tablet region and type
     * are empty strings.
     */
    private ModuleMulticamConfig moduleMulticamConfig() {
        return new ModuleMulticamConfig(
            "multicam.maximize",
            R.layout.d3_multicam_maxi,
            "allFrame",
            "fade",
            this.tablet ? R.layout.d3_multicam_list_layout : 0,
            videoRef,
            videoRefVersion,
            videoFormatSupported,
            multicamType,
            this.tablet ? "TopRightMulticam" : "",
            this.tablet ? "scroll" : "",
            new OpenVideoAutomagically(),
            new OpenVideoOnMulticam(),
            R.layout.d3_title_video_multicam,
            "TopMulticam",
            "scroll",
            subject,
            subjectBack,
            R.layout.d3_error_multicam_player,
            "allFrame",
            "fade",
            tablet);
    }


    private ModuleTagManagerConfig moduleTagManagerConfig() {
        ModuleTagManagerConfig mdc = new ModuleTagManagerConfig(R.raw.tracking_configuration);
        return mdc;
    }



    /**
     * Accepts only a MulticamAssociation. execute casts without checking, so callers must call
     * canExecute first. It publishes to subject, tracks the event, and then replaces the fragment.
     */
    private class OpenVideoOnMulticam implements ICommand {

        @Override
        public boolean canExecute(Object o) {
            return (o instanceof MulticamAssociation);
        }

        @Override
        public void execute(Object o) {
            subject.onNext((MulticamAssociation) o);
            trackEventMulticam((MulticamAssociation) o);
            startAnotherVideoFromMulticam(((MulticamAssociation) o).videoData);
        }
    }

    /**
     * canExecute accepts anything, but execute casts its argument to List<MulticamAssociation> and
     * stores it in the inherited multicams field. For a list of three associations, only the first
     * is published, tracked and opened. An empty list is stored and nothing else happens. If the
     * first entry's videoData is null, it is still published and tracked, but no fragment is
     * started.
     */
    private class OpenVideoAutomagically implements ICommand {

        @Override
        public boolean canExecute(Object o) {
            return true;
        }

        @Override
        public void execute(Object o) {
            VideoData vd = null;
            multicams = (List<MulticamAssociation>) o;
            if (((List<MulticamAssociation>) o).size() > 0) {
                vd = ((List<MulticamAssociation>) o).get(0).videoData;
                subject.onNext(((List<MulticamAssociation>) o).get(0));
                trackEventMulticam(((List<MulticamAssociation>) o).get(0));

            }
            if (vd != null) {
                startAnotherVideoFromMulticam(vd);
            }
        }
    }

    /**
     * Builds the argument bundle for a fresh DivaFragment: the mode flags, the chosen video,
     * configuration, video references, and the translations taken from vocabulary.getWordsXml().
     * The ten custom-setting extras are copied straight from the launch extras, so this relies on
     * informationSettings being non-null.
     */
    private void startAnotherVideoFromMulticam(VideoData vd) {
        Bundle newInformationSettings = new Bundle();
        DivaFragment myFragm = new DivaFragment();
        newInformationSettings.putBoolean(ExtraKeys.EXTRA_MODE_MULTICAM, multicam);
        newInformationSettings.putBoolean(ExtraKeys.EXTRA_FULL_MODE, fullMode);
        newInformationSettings.putBoolean(ExtraKeys.EXTRA_MODE_TABLET, tablet);
        newInformationSettings.putSerializable(ExtraKeys.EXTRA_VIDEDATA, vd);
        newInformationSettings.putString(ExtraKeys.EXTRA_ENTITLEMENT_SESSION_CREDENTIALS, this.entitlementAuthToken);
        newInformationSettings.putSerializable(ExtraKeys.EXTRA_CONFIGURATION, configuration);
        newInformationSettings.putSerializable(ExtraKeys.EXTRA_TRANSLATIONS, vocabulary.getWordsXml());
        newInformationSettings.putString(ExtraKeys.EXTRA_VIDEOREFERENCES, videoRef);
        newInformationSettings.putString(ExtraKeys.EXTRA_CS1, informationSettings.getString(ExtraKeys.EXTRA_CS1));
        newInformationSettings.putString(ExtraKeys.EXTRA_CS2, informationSettings.getString(ExtraKeys.EXTRA_CS2));
        newInformationSettings.putString(ExtraKeys.EXTRA_CS3, informationSettings.getString(ExtraKeys.EXTRA_CS3));
        newInformationSettings.putString(ExtraKeys.EXTRA_CS4, informationSettings.getString(ExtraKeys.EXTRA_CS4));
        newInformationSettings.putString(ExtraKeys.EXTRA_CS5, informationSettings.getString(ExtraKeys.EXTRA_CS5));
        newInformationSettings.putString(ExtraKeys.EXTRA_CS6, informationSettings.getString(ExtraKeys.EXTRA_CS6));
        newInformationSettings.putString(ExtraKeys.EXTRA_CS7, informationSettings.getString(ExtraKeys.EXTRA_CS7));
        newInformationSettings.putString(ExtraKeys.EXTRA_CS8, informationSettings.getString(ExtraKeys.EXTRA_CS8));
        newInformationSettings.putString(ExtraKeys.EXTRA_CS9, informationSettings.getString(ExtraKeys.EXTRA_CS9));
        newInformationSettings.putString(ExtraKeys.EXTRA_CS10, informationSettings.getString(ExtraKeys.EXTRA_CS10));
        myFragm.setArguments(newInformationSettings);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Replaces whatever fragment is in content_frame, under the tag "multicam". commit
        // schedules the change rather than applying it immediately.
        fragmentTransaction.replace(R.id.content_frame, myFragm, "multicam").commit();
    }

    /**
     * Each registration pairs an animation type with a region name. These keys are the strings
     * handed to ModuleMulticamConfig. fadeIn/fadeOut are registered as the default pair.
     */
    private IViewAnimationRegistry createAnimationRegistry() {

        IViewAnimationRegistry animationRegistry = new AnimationRegistry();

        animationRegistry.registerDefaultAnimation(
                ViewAnimatorUtils.Animations.fadeIn,
                ViewAnimatorUtils.Animations.fadeOut
        );

        // Tablet only, matching moduleMulticamConfig, which passes empty region and type names on
        // phones.
        if (this.tablet) {
            animationRegistry.registerAnimation(
                    "scroll",
                    "TopRightMulticam",
                    ViewAnimatorUtils.Animations.scrollRightIn,
                    ViewAnimatorUtils.Animations.scrollRightOut
            );
        }

        animationRegistry.registerAnimation(
                "scroll",
                "TopMulticam",
                ViewAnimatorUtils.Animations.scrollTopIn,
                ViewAnimatorUtils.Animations.scrollTopOut
        );
        animationRegistry.registerAnimation(
                "fade",
                "allFrame",
                ViewAnimatorUtils.Animations.fadein_scalein,
                ViewAnimatorUtils.Animations.fadeOut_scaleout
        );

        return animationRegistry;
    }

}
