/*
 * Reads the alerts section of a Configuration into the shared AlertSettings. It pulls the current
 * settings, overwrites the path and three times, and pushes them back, even when the section is
 * absent. Each time falls back to a default when the time parser rejects it, and polling and
 * display times are raised to a floor. Each fallback is logged.
 */
package com.renrovo.playback.bootstrap;

import com.renrovo.commons.common.IProductLogger;
import com.renrovo.commons.common.ITimeParser;
import com.renrovo.commons.common.LoggingLevel;
import com.renrovo.commons.ioc.IInjector;
import com.renrovo.playback.interfaces.IConfiguratorInterpreter;
import com.renrovo.settings.AlertSettings;
import com.renrovo.settings.ISettingsProvider;

import java.util.HashMap;
import java.util.Map;

public class ConfiguratorInterpreterAlerts implements IConfiguratorInterpreter {

	/**
	 * Times are in milliseconds, matching the log texts: 60000 is the 60 secs poll default, and
	 * 5000 is both the 5 secs display default and the poll floor. 3000 is the display floor.
	 */
	private static final int DEFAULT_POLL_INTERVALL = 60000;
	private static final int DEFAULT_DELAY_TIME = 0;
	private static final int DEFAULT_DISPLAY_TIME = 5000;
	private static final int MIN_POLL_INTERVALL = 5000;
	private static final int MINIMUM_DEFAULT_DISPLAY_TIME = 3000;

	/**
	 * Replaced on each call by the section map, which is null when the section is missing or was
	 * disabled.
	 */
	private Map<String, String> settingsMapAlerts = new HashMap<String, String>();
	private AlertSettings alertSettings;

	@IInjector.Inject
	private ISettingsProvider settingsProvider;
	@IInjector.Inject
	private IProductLogger divaLogger;
	@IInjector.Inject
	private ITimeParser timeParser;
	
	@Override
	public void settingsInterpreter(Configuration configuration){

		settingsMapAlerts = configuration.configurationMap.get("alerts");
		alertSettings = settingsProvider.pull(AlertSettings.class);
		if(settingsMapAlerts!=null){
			// Without an alertspath key the pulled path is kept. Only a non-empty path sets
			// enabled; an empty one leaves enabled as pulled.
			alertSettings.alertsPath = settingsMapAlerts.get("alertspath")==null?alertSettings.alertsPath:settingsMapAlerts.get("alertspath");
			if(alertSettings.alertsPath.equals(""))
				divaLogger.addOnBucket(LoggingLevel.STANDARD, "Settings file: Value missing or empty for alerts path, disabling it. Configuration section: alerts, parameter: alertsPath","error", "alerts");
			else
				alertSettings.enabled = true;
			if(settingsMapAlerts.get("pollinginterval")==null || settingsMapAlerts.get("pollinginterval").equals("")){
				divaLogger.addOnBucket(LoggingLevel.DETAILED, "Settings file: Value missing or empty, default value '60 secs' is set. Configuration section: alerts, parameter: pollingInterval","warning", "alerts");
			}
			// parseTime receives the raw value even when it is missing or empty, and only an
			// IllegalArgumentException leads to the 60000 default. A parsed 2000 is raised to 5000
			// with a warning.
			int configurationPollingInterval = 0;
			try{
				configurationPollingInterval = timeParser.parseTime(settingsMapAlerts.get("pollinginterval"),false);
				if (configurationPollingInterval < MIN_POLL_INTERVALL){
					configurationPollingInterval = MIN_POLL_INTERVALL;
					divaLogger.addOnBucket(LoggingLevel.DETAILED, "Settings file: alerts polling interval set to '"+ settingsMapAlerts.get("pollinginterval") + "', using 5 secs as default. Configuration section: alerts, parameter: pollingInterval","warning", "alerts");
				}
			}
			catch(IllegalArgumentException e){
				configurationPollingInterval = DEFAULT_POLL_INTERVALL;
				divaLogger.addOnBucket(LoggingLevel.STANDARD, "Settings file: Wrong value: '"+settingsMapAlerts.get("pollinginterval")+"', default value '60 secs' is set. Configuration section: alerts, parameter: pollingInterval","warning", "alerts");
			}
			alertSettings.pollingInterval = configurationPollingInterval;

			if(settingsMapAlerts.get("delaytime")==null || settingsMapAlerts.get("delaytime").equals("")){
				divaLogger.addOnBucket(LoggingLevel.DETAILED, "Settings file: Value missing or empty, default value '0 secs' is set. Configuration section: alerts, parameter: delayTime","warning", "alerts");
			}
			// Delay time has no floor: any value the parser accepts is stored, and a rejected one
			// becomes 0.
			int configurationDelayTime = 0;
			try{
				configurationDelayTime = timeParser.parseTime(settingsMapAlerts.get("delaytime"),false);
			}
			catch(IllegalArgumentException e){
				configurationDelayTime = DEFAULT_DELAY_TIME;
				divaLogger.addOnBucket(LoggingLevel.STANDARD, "Settings file: Wrong value: '"+settingsMapAlerts.get("delaytime")+"', default value '0 secs' is set. Configuration section: alerts, parameter: delayTime","warning", "alerts");
			}
			alertSettings.delayTime = configurationDelayTime;

			if(settingsMapAlerts.get("displaytime")==null || settingsMapAlerts.get("displaytime").equals("")){
				divaLogger.addOnBucket(LoggingLevel.DETAILED, "Settings file: Value missing or empty, default value '5 secs' is set. Configuration section: alerts, parameter: displayTime","warning", "alerts");
			}
			// Unlike the other times, a missing or empty display time is replaced by the string
			// 00:05 before parsing instead of being handed to the parser.
			String displayTime = "00:05";
			if(settingsMapAlerts.get("displaytime")!=null && !settingsMapAlerts.get("displaytime").equals(""))
				displayTime = settingsMapAlerts.get("displaytime");
			int configurationDisplayTime = 0;
			try{
				configurationDisplayTime = timeParser.parseTime(displayTime,false);
			}
			catch(IllegalArgumentException e){
				configurationDisplayTime = DEFAULT_DISPLAY_TIME;
				divaLogger.addOnBucket(LoggingLevel.STANDARD, "Settings file: Wrong value: '"+settingsMapAlerts.get("displaytime")+"', default value '5 secs' is set. Configuration section: alerts, parameter: displaytime","warning", "alerts");
			}

			// The floor also applies after the fallback, so a parsed 1000 becomes 3000, while the
			// 5000 default passes unchanged.
			if (configurationDisplayTime < MINIMUM_DEFAULT_DISPLAY_TIME){
				configurationDisplayTime = MINIMUM_DEFAULT_DISPLAY_TIME;
				divaLogger.addOnBucket(LoggingLevel.DETAILED, "Settings file: alerts displayTime interval set to '"+ settingsMapAlerts.get("displaytime") + "', using 3 secs as default. Section: alerts. Parameter: displayTime","warning", "alerts");
			}

			alertSettings.displayTime = configurationDisplayTime;
		}
		else{
			divaLogger.addOnBucket(LoggingLevel.DETAILED, "Settings file: section 'alerts' is disabled","warning", "alerts");
		}
		// Pushed in all cases, so a missing section republishes the pulled settings unchanged.
		settingsProvider.push(alertSettings);
	}
}
