/*
 * Wires Tag Manager tracking into the module lifecycle. Once injection completes, created scans
 * the analytics settings for a "tagmanager-android" entry and keeps its container id and
 * configuration URL. init runs after that: it logs any empty setting and registers a
 * DivaTagManager with the event feeder only when the container id is non-empty. When no matching
 * entry exists, it logs that tracking is disabled.
 */
package com.renrovo.diva.tagmanager.manager;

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

/*
 {
    "type": "tagmanager-android",
    "setting1": "containerID",
    "setting2": "configurationFilePath"
 }
 */

public class ModuleTagManager implements IModule {

    @IInjector.Inject
    private Context context;

    @IInjector.Inject
    private ISettingsProvider settingsProvider;

    @IInjector.Inject
    private IAnalyticsEventFeeder eventFeeder;

    @IInjector.Inject
    private ModuleTagManagerConfig config;

    @IInjector.Inject
    private IPathComposer pathComposer;

    private List<AnalyticsSettings> settingsAnalytics;

    @IInjector.Inject
    private IProductLogger divaLogger;

    /**
     * Stays null when no settings entry matches, which makes init log that tracking is disabled.
     */
    private TagManagerSettings tagManagerSetting;

    @IInjector.InjectCompleted
    protected void created() {

        // created runs after all the injected fields are set, so settingsProvider is available
        // here.
        settingsAnalytics = settingsProvider.pullList(AnalyticsSettings.class);

        for (AnalyticsSettings settings : settingsAnalytics) {
            // The type is matched case-insensitively. If several entries match, the last one wins.
            if (settings.type.equalsIgnoreCase("tagmanager-android")) {
                TagManagerSettings TMSetting = new TagManagerSettings();
                TMSetting.containerID = settings.setting1;
                // The configuration URL comes from setting2. When it is empty, SingletonTM reads
                // the embedded resource config.jsonConfigurationFile instead.
                TMSetting.previewURL = settings.setting2;
                tagManagerSetting = TMSetting;
            }
        }
    }

    @Override
    public void preInit() {

    }

    @Override
    public void init() {
                // The three checks are independent. With both settings empty, init writes two logs
                // and registers no receiver.
                if(tagManagerSetting!=null) {
                    if (tagManagerSetting.containerID.equals(""))
                        divaLogger.deliverLog(LoggingLevel.STANDARD, "Settings file: Tracking parameter missing or empty 'containerID'. Tracking provider: TagManager, configuration section: tracking. Parameter in items: setting1", "error", "tracking");
                    if (tagManagerSetting.previewURL.equals(""))
                        divaLogger.deliverLog(LoggingLevel.DETAILED, "Settings file: Tracking parameter missing or empty 'ConfigurationFilePath', using embedded configuration as default. Tracking provider: TagManager, configuration section: tracking. Parameter in items: setting2", "warning","tracking");
                    // An empty previewURL still registers a receiver; only the configuration
                    // source changes. An empty containerID skips registration entirely.
                    if (!tagManagerSetting.containerID.equals(""))
                        eventFeeder.registerReceiver(new DivaTagManager(context, tagManagerSetting.containerID, tagManagerSetting.previewURL, config.jsonConfigurationFile, divaLogger, pathComposer));
                }else
                    divaLogger.deliverLog( LoggingLevel.DEBUG, "TagManager tracking disabled", "info","tracking");
    }

    @Override
    public void initUI() {

    }

    @Override
    public void dispose() {

    }


}
