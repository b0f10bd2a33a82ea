/*
 * Dependency-injection module for the multicam player, which binds its singletons in PROVIDES and
 * wires them together from the injected ModuleDivaConfig. preInit works out the density bucket,
 * registers the view converters, and fills the path composer from the push-engine and custom
 * settings and the device flags. It then passes config.configuration to
 * ConfiguratorInterpreterPathResolverOverrides and writes the video id. init hands config.vd to
 * the video-data provider, then starts the static tracker and the video-data path provider and
 * adds both to the shared CompositeDisposable. initUI registers every overlay factory the injector
 * holds with the overlay manager.
 */
package com.renrovo.playback.bootstrap;

import android.content.Context;

import com.renrovo.analytics.AnalyticsEventCollector;
import com.renrovo.analytics.IAnalyticsEventCollector;
import com.renrovo.analytics.IAnalyticsEventFeeder;
import com.renrovo.analytics.IAnalyticsEventTracker;
import com.renrovo.analytics.VideoDataStaticTracker;
import com.renrovo.commons.binding.interfaces.IViewBinder;
import com.renrovo.commons.interactive.ViewBinder;
import com.renrovo.commons.ioc.IInjector;
import com.renrovo.commons.reactive.CompositeDisposable;
import com.renrovo.core.ActionItemStore;
import com.renrovo.core.AsStringConverter;
import com.renrovo.core.BooleanToVisibilityConverter;
import com.renrovo.core.ColorToDrawableConverter;
import com.renrovo.core.InvertBooleanConverter;
import com.renrovo.core.LifeCycleManager;
import com.renrovo.core.OverlayManager;
import com.renrovo.core.OverlayNavigationManager;
import com.renrovo.core.PopoverManager;
import com.renrovo.core.ScreenManager;
import com.renrovo.core.ViewAnimator;
import com.renrovo.core.ViewManager;
import com.renrovo.core.interfaces.IActionItemStore;
import com.renrovo.core.interfaces.ILifeCycleManager;
import com.renrovo.core.interfaces.IModule;
import com.renrovo.core.interfaces.IOverlayDataManager;
import com.renrovo.core.interfaces.IOverlayManager;
import com.renrovo.core.interfaces.IOverlayNavigationManager;
import com.renrovo.core.interfaces.IPopoverManager;
import com.renrovo.core.interfaces.IScreenManager;
import com.renrovo.core.interfaces.IVideoDatasProvider;
import com.renrovo.core.interfaces.IViewAnimator;
import com.renrovo.core.interfaces.IViewManager;
import com.renrovo.overlays.data.OverlayData;
import com.renrovo.overlays.data.OverlayDataManager;
import com.renrovo.overlays.data.OverlayEntry;
import com.renrovo.path.CustomSettingsPathProvider;
import com.renrovo.path.IPathComposer;
import com.renrovo.path.OverlayDataPathProvider;
import com.renrovo.path.PathComposer;
import com.renrovo.path.PngEntryPathProvider;
import com.renrovo.path.PushEngineSettingsPathProvider;
import com.renrovo.path.VideoDataPathProvider;
import com.renrovo.settings.CustomSettings;
import com.renrovo.settings.ISettingsProvider;
import com.renrovo.settings.PushEngineSettings;
import com.renrovo.settings.VideoDataSettings;
import com.renrovo.vocabulary.Vocabulary;
import com.renrovo.vocabulary.interfaces.IVocabulary;

import java.util.List;

public class ModuleMulticamDiva implements IModule {

    private static final String smartphone = "Smartphone";
    private static final String tablet = "Tablet";
    private static final String platform = "Android";


    private static final String p_device = "p.Device";
    private static final String p_platform = "p.Platform";
    private static final String d_culture = "d.Culture";
    private static final String p_density = "p.Density";
    private static final String b_visual_mode = "b.VisualMode";

    @IInjector.Inject
    private IInjector injector;
    @IInjector.Inject
    private Context context;
    /**
     * The source of the tablet, fullMode, vd and configuration values read during preInit and
     * init.
     */
    @IInjector.Inject
    private ModuleDivaConfig config;


    private String density;

    public static boolean useRequestTimeServer = false;

    /**
     * Each binding is marked asSingleton. The collector, feeder and tracker analytics interfaces
     * all resolve to AnalyticsEventCollector. VideoDataStaticTracker and VideoDataPathProvider are
     * bound to themselves so that init can fetch them as singletons.
     */
    @IInjector.Provides
    public static void PROVIDES(final IInjector injector) {
        injector.bind(CompositeDisposable.class)
                .to(CompositeDisposable.class)
                .asSingleton();
        // StaticVideoDataProvider is the instance that receives config.vd in
        // initializeAutomaticStuff.
        injector.bind(IVideoDatasProvider.class)
                .to(StaticVideoDataProvider.class)
                .asSingleton();
        injector.bind(IPathComposer.class)
                .to(PathComposer.class)
                .asSingleton();
        injector.bind(ILifeCycleManager.class)
                .to(LifeCycleManager.class)
                .asSingleton();
        injector.bind(IVocabulary.class)
                .to(Vocabulary.class)
                .asSingleton();
        injector.bind(IViewBinder.class)
                .to(ViewBinder.class)
                .asSingleton();
        injector.bind(IViewAnimator.class)
                .to(ViewAnimator.class)
                .asSingleton();
        injector.bind(IViewManager.class)
                .to(ViewManager.class)
                .asSingleton();
        injector.bind(IAnalyticsEventCollector.class)
                .and(IAnalyticsEventFeeder.class)
                .and(IAnalyticsEventTracker.class)
                .to(AnalyticsEventCollector.class)
                .asSingleton();
        injector.bind(IActionItemStore.class)
                .to(ActionItemStore.class)
                .asSingleton();
        injector.bind(IOverlayManager.class)
                .to(OverlayManager.class)
                .asSingleton();
        injector.bind(IOverlayNavigationManager.class)
                .to(OverlayNavigationManager.class)
                .asSingleton();
        injector.bind(IPopoverManager.class)
                .to(PopoverManager.class)
                .asSingleton();
        injector.bind(IScreenManager.class)
                .to(ScreenManager.class)
                .asSingleton();
        injector.bind(VideoDataStaticTracker.class)
                .to(VideoDataStaticTracker.class)
                .asSingleton();
        injector.bind(VideoDataPathProvider.class)
                .to(VideoDataPathProvider.class)
                .asSingleton();
        injector.bind( IOverlayDataManager.class )
                .to( OverlayDataManager.class )
                .asSingleton();
    }

    @Override
    public void init() {
        // Starts video-data tracking before the density is recalculated.
        initializeAutomaticStuff();
        density = calculateDensity();
    }

    @Override
    public void preInit() {
        // Density is computed before initializePathComposer because that method writes it as
        // p.Density; in the reverse order the entry would be null.
        density = calculateDensity();
        // The converters are registered here, in preInit, before initUI runs.
        initializeViewBinder();
        initializePathComposer();
        // Runs after initializePathComposer, so V.ID is added to a composer that already holds the
        // settings and device entries.
        registerConfiguratorInterpreterCore();
    }

    private void initializePathComposer() {
        // Both settings objects are pulled from ISettingsProvider by class. pushEngineInfo is
        // dereferenced below for d.Culture, so a null result would throw there.
        final PushEngineSettings pushEngineInfo = injector.getInstance(ISettingsProvider.class).pull(PushEngineSettings.class);
        final CustomSettings customInfo = injector.getInstance(ISettingsProvider.class).pull(CustomSettings.class);
        final IPathComposer pathComposer = injector.getInstance(IPathComposer.class);

        // Registers one provider per data class; PushEngineSettings and CustomSettings are the two
        // types passed to setEntriesForData right after.
        pathComposer.registerProvider( PushEngineSettings.class, new PushEngineSettingsPathProvider() );
        pathComposer.registerProvider( OverlayData.class, new OverlayDataPathProvider() );
        pathComposer.registerProvider( OverlayEntry.PngEntry.class, new PngEntryPathProvider() );
        pathComposer.registerProvider( CustomSettings.class, new CustomSettingsPathProvider() );
        pathComposer.setEntriesForData(pushEngineInfo);
        pathComposer.setEntriesForData( customInfo );

        // Culture comes from the push-engine settings, not from the device Context.
        pathComposer.setEntry(d_culture, pushEngineInfo.culture);

        // Unlike the launcher module, these flags come from ModuleDivaConfig.tablet and fullMode.
        if (config.tablet)
            pathComposer.setEntry(p_device, tablet);
        else
            pathComposer.setEntry(p_device, smartphone);
        pathComposer.setEntry(p_platform, platform);

        pathComposer.setEntry(p_density, density);


        if (config.fullMode)
            pathComposer.setEntry(b_visual_mode, "full");
        else
            pathComposer.setEntry(b_visual_mode, "simple");

        // These are the same fixed 2.3.4 version entries that the launcher module writes.
        pathComposer.setEntry("Diva.MajorVersion", "2");
        pathComposer.setEntry("Diva.MinorVersion", "3");
        pathComposer.setEntry("Diva.PatchVersion", "4");
    }

    /**
     * Uses the same descending thresholds as ModuleDivaLauncher. Because the comparisons are >=, a
     * density of exactly 1.5 gives hdpi and 3.5 gives xxhdpi.
     */
    private String calculateDensity() {
        String density = "";
        float dens = context.getResources().getDisplayMetrics().density;
        if (dens >= 4) {
            density = "xxxhdpi";
        } else if (dens >= 3) {
            density = "xxhdpi";
        } else if (dens >= 2) {
            density = "xhdpi";
        } else if (dens >= 1.5) {
            density = "hdpi";
        } else if (dens >= 1) {
            density = "mdpi";
        } else if (dens < 1) {
            density = "ldpi";
        }
        return density;
    }

    /**
     * Stores config.vd in the video-data provider first. It then starts the tracker and the path
     * provider and adds both to the singleton CompositeDisposable, so whoever disposes that
     * container also stops these two.
     */
    private void initializeAutomaticStuff() {
        IVideoDatasProvider providerVideoDatas = injector.getInstance(IVideoDatasProvider.class);
        providerVideoDatas.setVideoData(config.vd);

        CompositeDisposable disposable = injector.getInstance(CompositeDisposable.class);

        VideoDataStaticTracker tracker = injector.getInstance(VideoDataStaticTracker.class);
        VideoDataPathProvider provider = injector.getInstance(VideoDataPathProvider.class);

        tracker.start();
        provider.start();
        disposable.add(tracker);
        disposable.add(provider);
    }

    private void registerConfiguratorInterpreterCore(){
        // Hands config.configuration to the injected ConfiguratorInterpreterPathResolverOverrides
        // before VideoDataSettings is pulled. The video id from those settings is written as V.ID.
        injector.getInstance(ConfiguratorInterpreterPathResolverOverrides.class).settingsInterpreter(config.configuration);

        VideoDataSettings videoDataInfo = injector.getInstance(ISettingsProvider.class).pull(VideoDataSettings.class);
        IPathComposer pathComposer = injector.getInstance(IPathComposer.class);
        pathComposer.setEntry("V.ID", videoDataInfo.videoId);
    }

    @Override
    public void initUI() {
        IOverlayManager overlayManager = injector.getInstance(IOverlayManager.class);
        // getAllInstances collects every bound IOverlayFactory, and the whole list goes to the
        // overlay manager in one call.
        List<IOverlayManager.IOverlayFactory> overlayFactories = injector.getAllInstances(IOverlayManager.IOverlayFactory.class);
        overlayManager.registerOverlayFactories(overlayFactories);
    }

    @Override
    public void dispose() {
    }
    /**
     * Registers each converter under a string key. Note that "InverseVisibility" maps to
     * InvertBooleanConverter, while "ToVisibility" maps to BooleanToVisibilityConverter.
     */
    private void initializeViewBinder() {
        IViewBinder viewBinder = injector.getInstance(IViewBinder.class);
        viewBinder.registerConverter("ToVisibility", injector.getInstance(BooleanToVisibilityConverter.class));
        viewBinder.registerConverter("InverseVisibility", injector.getInstance(InvertBooleanConverter.class));
        viewBinder.registerConverter("AsString", injector.getInstance(AsStringConverter.class));
        viewBinder.registerConverter("ToDrawable", injector.getInstance(ColorToDrawableConverter.class));
    }
}
