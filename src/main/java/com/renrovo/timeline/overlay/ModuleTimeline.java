/*
 * Wires the timeline module. PROVIDES registers singleton bindings for the view-model locator and
 * the overlay factory, and the injector fills the four annotated fields. initUI then creates up to
 * two popovers and two overlays from ModuleTimelineConfig, each only when its layout id is
 * non-zero, and shows only the timeline overlay. Finally it pins overlay_name with the screen
 * manager. preInit, init, dispose and created do nothing.
 */
package com.renrovo.timeline.overlay;

import com.renrovo.commons.ioc.IInjector;
import com.renrovo.core.interfaces.IModule;
import com.renrovo.core.interfaces.IOverlayManager;
import com.renrovo.core.interfaces.IPopoverManager;
import com.renrovo.core.interfaces.IScreenManager;
import com.renrovo.panel.OverlaySettingsPanelConfig;

public class ModuleTimeline implements IModule
{
    /**
     * The same literal is passed to show below; both show and pinOverlay use this fixed name, not
     * config.timelineOverlayName.
     */
    public static final String overlay_name = "timeline.overlay.main";

    @IInjector.Inject
    private IScreenManager screenManager;
    @IInjector.Inject
    private IPopoverManager popoverManager;
    @IInjector.Inject
    private IOverlayManager overlayManager;
    @IInjector.Inject
    private ModuleTimelineConfig config;

    @Override
    public void preInit()
    {
    }

    @Override
    public void init()
    {
    }

    @Override
    public void dispose()
    {
    }

    @IInjector.Provides
    public static void PROVIDES(IInjector i)
    {
        i.bind(IModuleTimelineViewModelsLocator.class).to(ModuleTimelineViewModelsLocator.class).asSingleton();
        i.bind(IOverlayManager.IOverlayFactory.class).to(OverlayTimelineFactory.class).asSingleton();
    }

    @IInjector.InjectCompleted
    protected void created()
    {
    }

    @Override
    public void initUI()
    {
		// A zero layout id skips this popover entirely; the popovers here are created and
		// committed but not shown.
		if (config.layoutThumbnails != 0)
		{
			popoverManager
					.begin()
					.create(
							config.thumbnailsOverlayName,
							new OverlayThumbnailsConfig(config.thumbnailsLocation, config.thumbnailsAnimation)
					).commit();
		}

		if (config.layoutMulticam != 0)
		{
			popoverManager
					.begin()
					.create(
							config.multicamOverlayName,
							new OverlayMulticamTooltipConfig(config.multicamLocation, config.multicamAnimation)
					).commit(); // multicam
		}

        // Only this overlay is shown at once: create uses the configured name, while show uses the
        // fixed literal.
        if (config.layoutTimeline != 0)
        {
            overlayManager
                    .begin()
                    .create(
                            config.timelineOverlayName,
                            new OverlayTimelineConfig(config.timelineLocation, config.timelineAnimation) // tell the overlay manager how to handle the overlay
                    )
                    .show("timeline.overlay.main")
                    .commit();
        }

		if (config.layoutSettingsPanel != 0)
		{
			// Created without show, so the settings panel stays hidden until something else shows
			// it.
			overlayManager
					.begin()
					.create(
							config.settingsPanelOverlayName,
							new OverlaySettingsPanelConfig(config.settingsPanelLocation, config.settingsPanelAnimation) // tell the overlay manager how to handle the overlay
					)
					.commit(); // settings panel
		}

        // Runs even when layoutTimeline is 0 and no timeline overlay was created.
        screenManager.pinOverlay(ModuleTimeline.overlay_name);
    }
}
