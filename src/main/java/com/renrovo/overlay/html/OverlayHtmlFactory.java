/*
 * Builds HTML overlays from OverlayHtmlConfig. createOverlay derives a stream of HtmlItems for the
 * config's track id, hands it with the injected services to a new HtmlViewModel, and wraps that
 * view model in an OverlayHtml using the module's layout id. All collaborators are injected
 * fields, so they must be set before createOverlay is called.
 */
package com.renrovo.overlay.html;

import android.content.Context;

import com.renrovo.analytics.IAnalyticsEventTracker;
import com.renrovo.commons.binding.interfaces.IViewBinder;
import com.renrovo.commons.common.HttpTextProvider;
import com.renrovo.commons.ioc.IInjector;
import com.renrovo.commons.reactive.IObservable;
import com.renrovo.commons.reactive.Observables;
import com.renrovo.core.OverlayConfigBase;
import com.renrovo.core.interfaces.IOverlay;
import com.renrovo.core.interfaces.IOverlayDataManager;
import com.renrovo.core.interfaces.IOverlayManager;
import com.renrovo.core.interfaces.IOverlayNavigationManager;
import com.renrovo.overlays.data.HtmlItem;

import java.util.ArrayList;
import java.util.List;

public class OverlayHtmlFactory implements IOverlayManager.IOverlayFactory {

	@IInjector.Inject
	private IViewBinder viewBinder;
	
	@IInjector.Inject
	private IOverlayDataManager overlayDataManager;

	@IInjector.Inject
	private ModuleHtmlConfig config;

	@IInjector.Inject
	private Context context;
	
	@IInjector.Inject
	private IAnalyticsEventTracker tracker;

	@IInjector.Inject
	private IOverlayNavigationManager navigationManager;
	
	@IInjector.Inject
	private IHtmlCommandInterpreter commandInterpreter;
	
	@IInjector.Inject
	private IHtmlContentFormatter contentFormatter;

	@Override
	public List<Class<?>> supportedConfigs() {
		
		ArrayList<Class<?>> result = new ArrayList<Class<?>>();
		result.add(OverlayHtmlConfig.class);
		return result;
		
	}

	@Override
	public IOverlay createOverlay(String overlayFriendlyName, OverlayConfigBase config) {
		
		// Any other config type is rejected, which matches the single class listed in
		// supportedConfigs.
		if (!(config instanceof OverlayHtmlConfig))
			throw new IllegalArgumentException("config must be of type OverlayHtmlConfig");

		OverlayHtmlConfig html = (OverlayHtmlConfig) config;
		
		// Each overlay for the track is mapped to its overlay entry, then its PNG entry, then its
		// HtmlItem. distinctUntilChanged drops an item equal to the one before it, so its page is
		// not downloaded again.
		IObservable<HtmlItem> items = Observables.from(overlayDataManager.currentOverlayForTrackId(html.getTrackId()))
				.select(overlayDataManager.getOverlayEntryFromOverlayDataSelector())
				.select(overlayDataManager.getPngEntryFromOverlayEntrySelector())
				.select(overlayDataManager.getHtmlItemFromPngEntrySelector())
				.distinctUntilChanged();
		
		// Each overlay gets its own HttpTextProvider to fetch its pages.
		HtmlViewModel viewModel = new HtmlViewModel(context, navigationManager, commandInterpreter, contentFormatter,
													new HttpTextProvider(), items, tracker, overlayFriendlyName,
													html.getInitialPngEntry());
		return new OverlayHtml(html, viewBinder, context, viewModel, this.config.getLayoutId());
	}

}
