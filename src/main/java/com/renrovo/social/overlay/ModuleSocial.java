/*
 * Plugs the social overlay into the host module lifecycle. The static provider binds the overlay
 * factory interface to OverlaySocialFactory as a singleton. After injection completes, created
 * reads SocialSettings. During initUI, and only when social sharing is enabled, it stores a menu
 * action item that opens the overlay, then creates that overlay from the configured location and
 * animation. created has to run before initUI, because initUI reads socialSettings without a null
 * check.
 */
package com.renrovo.social.overlay;

import com.renrovo.commons.ioc.IInjector;
import com.renrovo.commons.ioc.IInjector.Inject;
import com.renrovo.commons.ioc.IInjector.InjectCompleted;
import com.renrovo.commons.ioc.IInjector.Provides;
import com.renrovo.core.OverlayNavigationOpenerActionItem;
import com.renrovo.core.interfaces.IActionItemStore;
import com.renrovo.core.interfaces.IModule;
import com.renrovo.core.interfaces.IOverlayManager;
import com.renrovo.core.interfaces.IOverlayNavigationManager;
import com.renrovo.settings.ISettingsProvider;
import com.renrovo.settings.SocialSettings;
import com.renrovo.vocabulary.interfaces.IVocabulary;

public class ModuleSocial implements IModule {
	/**
	 * The same name is used by the action item and by the create call, which ties the menu entry
	 * to the overlay built here.
	 */
	private static final String overlay_name = "overlaysocial";

	@Inject
	private IOverlayManager manager;
	
	@Inject
	private IActionItemStore store;
	
	@Inject
	private IVocabulary vocabulary;
	
	@Inject
	private ISettingsProvider settings;
	
	/**
	 * Set in created(); it stays null until injection has completed.
	 */
	private SocialSettings socialSettings;
	
	@Inject
	private IOverlayNavigationManager overlayNavigationManager;
	
	@Inject
	private ModuleSocialConfig config;
	
	public ModuleSocial() {}
	
	@InjectCompleted
	protected void created() {
		socialSettings = settings.pull(SocialSettings.class);
	}
	
	@Provides
	public static void PROVIDES(IInjector injector) {
		injector.bind(IOverlayManager.IOverlayFactory.class).to(OverlaySocialFactory.class).asSingleton();
	}

	@Override
	public void preInit() {
	}

	@Override
	public void init() {
	}

	@Override
	public void initUI() {
		if (socialSettings.socialEnabled)
		{
			// The caption is the vocabulary word for the share title, upper-cased. The final
			// argument lets the item open the overlay through the navigation manager.
			OverlayNavigationOpenerActionItem channelsActionItem = new OverlayNavigationOpenerActionItem(
					config.menuActionItemName
					,vocabulary.getWord("diva_share_button_title").toUpperCase()
					, overlay_name
					, "social"
					, overlayNavigationManager);
			store.put(channelsActionItem);
			
			// Built in a single begin/create/commit chain. OverlaySocialConfig is the config type
			// the bound factory declares as supported.
			manager.begin().create(overlay_name, new OverlaySocialConfig(config.overlayLocation, config.overlayAnimation)).commit();
		}
	}

	@Override
	public void dispose() {
	}
}
