/*
 * Registers one video list overlay for each video list settings entry. The static provider binds
 * the overlay factory as a singleton, and once injection completes the settings list is pulled.
 * initUI then builds an overlay config for each entry, creates an overlay named by its index, and
 * stores an action item that opens that overlay. The settings must be pulled before initUI runs,
 * since the loop reads them.
 */
package com.renrovo.videolist.overlay;

import com.renrovo.commons.common.IProductLogger;
import com.renrovo.commons.ioc.IInjector;
import com.renrovo.core.OverlayNavigationOpenerActionItem;
import com.renrovo.core.interfaces.IActionItemStore;
import com.renrovo.core.interfaces.IModule;
import com.renrovo.core.interfaces.IOverlayManager;
import com.renrovo.core.interfaces.IOverlayNavigationManager;
import com.renrovo.settings.ISettingsProvider;
import com.renrovo.settings.VideolistSettings;
import com.renrovo.vocabulary.interfaces.IVocabulary;

import java.util.List;

public class ModuleVideoList implements IModule {

	@IInjector.Inject private IOverlayManager manager;
	@IInjector.Inject private IProductLogger divalogger;
	@IInjector.Inject private IOverlayNavigationManager navigationManager;
	@IInjector.Inject private ModuleVideoListConfig config;
	@IInjector.Inject private IVocabulary vocabulary;
	@IInjector.Inject private ISettingsProvider settings;
	@IInjector.Inject private IActionItemStore store;
	private List<VideolistSettings> moduleTdmfVideoListSettings;
	
	@IInjector.Provides
	public static void PROVIDES(IInjector injector)	{
		injector.bind(IOverlayManager.IOverlayFactory.class).to(OverlayVideoListFactory.class).asSingleton();
	}
	
	@IInjector.InjectCompleted
	protected void created(){
		this.moduleTdmfVideoListSettings = this.settings.pullList(VideolistSettings.class);
	}

	@Override
	public void init() {
	}

	@Override
	public void preInit() {
	}

	@Override
	public void initUI() {		
		for (int i = 0; i < moduleTdmfVideoListSettings.size(); i++){
			VideolistSettings sett = moduleTdmfVideoListSettings.get(i);
			OverlayVideoListConfig ocfg = overlayConfigFromSettings(sett, i);
			// The index i ties together the overlay name, the action-item name (prefix plus i) and
			// the config id. For example, entry 2 gives "overlay.videolist.2" and prefix + "2",
			// the name the view model later waits for.
			String overlayName = "overlay.videolist." + i;
			manager.begin().create(overlayName, ocfg).commit();
			store.put(new OverlayNavigationOpenerActionItem(this.config.actionItemsPrefix + i, vocabulary.getWord(ocfg.wordTag).toUpperCase(), overlayName, ocfg.analyticTag.toLowerCase(), navigationManager));
		}
	}

	@Override
	public void dispose() {
	}
	
	/**
	 * Location and animation come from the module config and are shared by every overlay. The rest
	 * comes from the settings entry, and the index is used as the id.
	 */
	private OverlayVideoListConfig overlayConfigFromSettings(VideolistSettings settings, int id){
		return new OverlayVideoListConfig(config.overlayLocation, config.overlayAnimation, settings.url, settings.wordTag, settings.behavior, settings.behaviorAnalytic, settings.feedFormat, settings.analyticTag, id);
	}
}
