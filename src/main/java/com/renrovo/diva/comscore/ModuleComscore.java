/*
 * Wires comScore tracking into the module system. created gathers comScore configurations from two
 * sources: the ComscoreSettings list and any generic AnalyticsSettings entry typed "comscore". It
 * merges them into one list and pushes that list back to the settings provider. init then
 * registers one ComscoreReceiver per configuration with the event feeder. created must therefore
 * run before init, since only created assigns that list.
 */
package com.renrovo.diva.comscore;

import android.content.Context;

import com.renrovo.analytics.IAnalyticsEventFeeder;
import com.renrovo.commons.common.IProductLogger;
import com.renrovo.commons.common.LoggingLevel;
import com.renrovo.commons.ioc.IInjector;
import com.renrovo.core.interfaces.IModule;
import com.renrovo.path.IPathComposer;
import com.renrovo.settings.AnalyticsSettings;
import com.renrovo.settings.ISettingsProvider;

import java.util.List;

public class ModuleComscore implements IModule {

	@IInjector.Inject
	private Context context;

	@IInjector.Inject
	private IAnalyticsEventFeeder eventFeeder;
	
	@IInjector.Inject
	private IProductLogger logger;
	
	@IInjector.Inject
	private ISettingsProvider settingsProvider;
	
	@IInjector.Inject
	private IPathComposer pathComposer;
	
	private List<AnalyticsSettings> analyticsSettings;
	/**
	 * Filled by created and read by init; it holds both directly configured entries and those
	 * converted from generic analytics settings.
	 */
	private List<ComscoreSettings> listComscoresettings;
	
	@Override
	public void init() {

		if (this.listComscoresettings.size() > 0) {
			// Each configuration gets its own receiver, and all receivers share the injected
			// context, logger and path composer.
			for (ComscoreSettings comscoreSettings : this.listComscoresettings) {
				this.eventFeeder.registerReceiver(new ComscoreReceiver(this.context, comscoreSettings.customerC2, comscoreSettings.appName, comscoreSettings.publisherSecret, comscoreSettings.liveTransmissionMode, comscoreSettings.offlineTransmissionMode, comscoreSettings.keepAliveEnabled, comscoreSettings.pixelURL, comscoreSettings.playlistName, comscoreSettings.versionName, this.logger, this.pathComposer));
			}
		}
	}

	@Override
	public void preInit() {

	}
	
	/**
	 * A generic entry typed "comscore" in any letter case maps setting1 to customerC2, setting2 to
	 * appName, setting3 to publisherSecret and setting4 to pixelURL.
	 */
	@IInjector.InjectCompleted
	protected void created() {
		this.analyticsSettings = this.settingsProvider.pullList(AnalyticsSettings.class);
		this.listComscoresettings = this.settingsProvider.pullList(ComscoreSettings.class);
		
		for (AnalyticsSettings  analyticsSetting : this.analyticsSettings) {
			if (analyticsSetting.type.equalsIgnoreCase("comscore")) {
				ComscoreSettings tmpSetting = new ComscoreSettings();
				tmpSetting.customerC2 = analyticsSetting.setting1;
				// An empty setting2 keeps the default appName pattern instead of clearing it.
				if (!analyticsSetting.setting2.equals(""))
					tmpSetting.appName = analyticsSetting.setting2;
				tmpSetting.publisherSecret = analyticsSetting.setting3;
				tmpSetting.pixelURL = analyticsSetting.setting4;
				// Empty fields are only logged; the entry is still kept unless the test below
				// rejects it.
				if (tmpSetting.customerC2.equals("")) {
					this.logger.deliverLog(LoggingLevel.STANDARD, "Settings file: Tracking parameter missing or empty 'customerC2'. Tracking provider: Comscore, configuration section: tracking. Parameter in items: setting1", "info", "tracking");
				}
				if (tmpSetting.appName.equals("")) {
					this.logger.deliverLog(LoggingLevel.STANDARD, "Settings file: Tracking parameter missing or empty 'appName'. Tracking provider: Comscore, configuration section: tracking. Parameter in items: setting2", "error", "tracking");
				}
				if (tmpSetting.publisherSecret.equals("")) {
					this.logger.deliverLog(LoggingLevel.STANDARD, "Settings file: Tracking parameter missing or empty 'publisherSecret'. Tracking provider: Comscore, configuration section: tracking. Parameter in items: setting3", "error", "tracking");
				}
				if (tmpSetting.pixelURL.equals("")) {
					this.logger.deliverLog(LoggingLevel.STANDARD, "Settings file: Tracking parameter missing or empty 'pixelURL'. Tracking provider: Comscore, configuration section: tracking. Parameter in items: setting4", "error", "tracking");
				}				
				// An entry is dropped only when pixelURL, customerC2 and publisherSecret are all
				// empty. An entry with only a pixelURL is still added, though its receiver then
				// skips the global comScore setup because customerC2 is empty.
				if (tmpSetting.pixelURL.equals("") && tmpSetting.customerC2.equals("") && tmpSetting.publisherSecret.equals("")) {
				} else {
					this.listComscoresettings.add(tmpSetting);
				}
			}
		}
		
		// Pushes the merged list back so the provider also holds the converted entries.
		this.settingsProvider.pushList(this.listComscoresettings);
	}
	
	@Override
	public void dispose() {

	}

	@Override
	public void initUI() {

	}

	
}
