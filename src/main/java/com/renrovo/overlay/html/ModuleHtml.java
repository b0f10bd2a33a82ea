/*
 * Registers the HTML overlay's services with the injector, and during init registers a view
 * resolver that builds HtmlOverlayWebView for layout tags whose names end in "WebView". PROVIDES
 * binds the command parsers, content formatter, overlay factory and command interpreter as
 * singletons. init needs viewBinder to have been injected first.
 */
package com.renrovo.overlay.html;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.renrovo.commons.binding.interfaces.IViewBinder;
import com.renrovo.commons.common.ILogger;
import com.renrovo.commons.common.IParser;
import com.renrovo.commons.interactive.IViewResolver;
import com.renrovo.commons.ioc.IInjector;
import com.renrovo.commons.ioc.TN;
import com.renrovo.core.interfaces.IModule;
import com.renrovo.core.interfaces.IOverlayManager;
import com.renrovo.overlays.data.HtmlCommand;

import java.util.List;

public class ModuleHtml implements IModule {

	@IInjector.Inject
	private IViewBinder viewBinder;

	@IInjector.Provides
	public static void PROVIDES(IInjector i) {
		// The same interface is bound nine times, once for each command parser class listed here.
		i.bind(IHtmlCommandParser.class).to(HtmlCommandNavParser.class).asSingleton();
		i.bind(IHtmlCommandParser.class).to(HtmlCommandNav2Parser.class).asSingleton();
		i.bind(IHtmlCommandParser.class).to(HtmlCommandCloseParser.class).asSingleton();
		i.bind(IHtmlCommandParser.class).to(HtmlCommandCloseAllParser.class).asSingleton();
		i.bind(IHtmlCommandParser.class).to(HtmlCommandLinkParser.class).asSingleton();
		i.bind(IHtmlCommandParser.class).to(HtmlCommandSeekAbsParser.class).asSingleton();
		i.bind(IHtmlCommandParser.class).to(HtmlCommandVideoLinkParser.class).asSingleton();
		i.bind(IHtmlCommandParser.class).to(HtmlCommandVideoLinkSeekAbsParser.class).asSingleton();
		i.bind(IHtmlCommandParser.class).to(HtmlCommandD3InternalTrackingParser.class).asSingleton();
		// The anonymous TN subclass carries the generic parser type for List<HtmlCommand>, which a
		// plain class literal cannot express.
		i.bind(new TN<IParser<List<HtmlCommand>>>() {}).to(HtmlCommandsParser.class).asSingleton();
		i.bind(IHtmlContentFormatter.class).to(HtmlContentFormatter.class).asSingleton();
		i.bind(IOverlayManager.IOverlayFactory.class).to(OverlayHtmlFactory.class).asSingleton();
		i.bind(IHtmlCommandInterpreter.class).to(HtmlCommandInterpreter.class).asSingleton();
	}

	@Override
	public void preInit() {

	}

	@Override
	public void init() {

		viewBinder.registerViewResolver(new IViewResolver() {

			@Override
			public View createView(String name, Context context, AttributeSet attrs) {
				// Any name with this suffix gets the overlay WebView, built with the inflated
				// attributes. Every other name gets null.
				if (name.endsWith("WebView")) {
					return new HtmlOverlayWebView(context, attrs);
				}
				return null;
			}

			@Override
			public void setLogger(ILogger logger) {

			}

		});

	}

	@Override
	public void initUI() {

	}

	@Override
	public void dispose() {

	}

}
