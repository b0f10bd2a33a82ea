/*
 * Builds Conviva settings from the first mediaTracking settings item whose type is "conviva" in
 * any case. setting3 to setting5 are copied as they are, while setting6 to setting9 replace
 * ConvivaSettings' starting values only when non-empty. An empty customerKey is logged as an
 * error, but the settings are still returned.
 */
package com.renrovo.core;

import com.renrovo.commons.common.IProductLogger;
import com.renrovo.commons.common.LoggingLevel;
import com.renrovo.commons.ioc.IInjector;
import com.renrovo.core.interfaces.IMediaTrackingTranslator;
import com.renrovo.settings.ConvivaSettings;
import com.renrovo.settings.ISettingsProvider;
import com.renrovo.settings.MediaTrackingSettings;

import java.util.List;

public class ConvivaSettingsTranslator implements IMediaTrackingTranslator {

	@IInjector.Inject private ISettingsProvider settingsProvider;
	@IInjector.Inject private IProductLogger divaLogger;
	
	private List<MediaTrackingSettings> listMediaSettings;
	private ConvivaSettings convivaSettings;

	@Override
	public Object translateMediaSettings() {
		listMediaSettings = settingsProvider.pullList(MediaTrackingSettings.class);

		for (MediaTrackingSettings item : listMediaSettings)
		{
			if (item.type.equalsIgnoreCase("conviva"))
			{	
				// A fresh object supplies the starting values that the empty-check fields fall
				// back to, e.g. setting6 "" leaves playerName at its initial value.
				convivaSettings = new ConvivaSettings();
				
				// gatewayUrl
				convivaSettings.gatewayUrl = item.setting3;
				
				// cdnName
				convivaSettings.cdnName = item.setting4;
				
				// customerKey
				convivaSettings.customerKey = item.setting5;
				
				// playerName
				convivaSettings.playerName = item.setting6.equals("") ?
												convivaSettings.playerName : item.setting6;
				
				// viewerId
				convivaSettings.viewerId = item.setting7.equals("") ?
												convivaSettings.viewerId : item.setting7; 
				
				// assetName
				convivaSettings.assetName = item.setting8.equals("") ?
												convivaSettings.assetName : item.setting8;
				
				// metadataTag
				convivaSettings.metadataTag = item.setting9.equals("") ?
												convivaSettings.metadataTag : item.setting9;
				
				if(convivaSettings.customerKey.equals(""))
				{
					divaLogger.deliverLog(LoggingLevel.STANDARD,
										  "Media tracking parameter missing or empty 'customerKey'. Tracking provider: Conviva, configuration section: mediaTracking, parameter in items: setting5",
										  "error", "media tracking");
				}
				
				// Only the first matching item is used; later conviva entries are ignored.
				break;
			}
		}
		// With no matching item, this returns whatever an earlier call stored, or null on the
		// first call.
		return convivaSettings;
	}
}
