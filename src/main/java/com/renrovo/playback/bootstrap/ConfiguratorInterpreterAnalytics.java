/*
 * Turns each item of the tracking list section into an AnalyticsSettings entry, appends them to
 * the list pulled from the settings provider and pushes that list back. Item types are lowercased
 * and checked against three supported names. Unsupported or empty types are logged but still
 * added.
 */
package com.renrovo.playback.bootstrap;

import com.renrovo.commons.common.IProductLogger;
import com.renrovo.commons.common.LoggingLevel;
import com.renrovo.commons.ioc.IInjector;
import com.renrovo.playback.interfaces.IConfiguratorInterpreter;
import com.renrovo.settings.AnalyticsSettings;
import com.renrovo.settings.ISettingsProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class ConfiguratorInterpreterAnalytics implements IConfiguratorInterpreter{
	
	private List<String> trackingSupported = new ArrayList<String>();
	private List<Map<String, String>> settingsMapAnalytics = new ArrayList<Map<String, String>>();
	private List<AnalyticsSettings> analyticsSettings; 
	@IInjector.Inject
	private ISettingsProvider settingsProvider;
	@IInjector.Inject
	private IProductLogger divaLogger;
	
	@Override
	public void settingsInterpreter(Configuration configuration){
		// The names are lowercase because type is lowercased before the check, so Comscore in the
		// file matches comscore.
		trackingSupported = Arrays.asList("tagmanager-android","externaltracking-android","comscore");
		settingsMapAnalytics = configuration.configurationMapList.get("tracking");
		// Without a tracking section nothing is appended, and the pulled list is pushed back as it
		// was.
		analyticsSettings = settingsProvider.pullList(AnalyticsSettings.class);
		if(settingsMapAnalytics!=null){
			
			divaLogger.addOnBucket(LoggingLevel.DETAILED,"Tracking provider type SUPPORTED: \n- ExternalTracking-Android \n- Comscore \n- TagManager-Android" , "info", "tracking");
			
			for(int i = 0; i < settingsMapAnalytics.size(); i++){
				AnalyticsSettings settings = new AnalyticsSettings();
				Map<String, String> map = settingsMapAnalytics.get(i);
				
				// Each field keeps the AnalyticsSettings default when its key is missing. Keys are
				// lowercase because the parser lowercases parameter names, so configTag in the
				// file is read as configtag.
				settings.type = map.get("type") == null ? settings.type : map.get("type").toLowerCase();
				settings.configTag = map.get("configtag") == null ? settings.configTag : map.get("configtag");
				settings.configurationURL = map.get("configurationurl") == null ? settings.configurationURL : map.get("configurationurl");
				settings.setting1 = map.get("setting1") == null ? settings.setting1 : map.get("setting1");
				settings.setting2 = map.get("setting2") == null ? settings.setting2 : map.get("setting2");
				settings.setting3 = map.get("setting3") == null ? settings.setting3 : map.get("setting3");
				settings.setting4 = map.get("setting4") == null ? settings.setting4 : map.get("setting4");
				// A type such as externaltracking-ios gives only the unsupported warning. An empty
				// type skips that warning and gives the error below instead.
				if(!trackingSupported.contains(settings.type) && !settings.type.equals("") )
					divaLogger.addOnBucket(LoggingLevel.DETAILED, "Settings file: Tracking parameter value '"+settings.type+"' unsupported, (configuration section: tracking, parameter: type)","warning", "tracking");
				if(settings.type.equals("")){
					divaLogger.addOnBucket(LoggingLevel.STANDARD,"Settings file: Missing or empty parameter for a tracking list (Configuration section: tracking, parameter: type).","error", "tracking");
				}
				analyticsSettings.add(settings);
			}
			
		}
		settingsProvider.pushList(analyticsSettings);
	}
}
