/*
 * Turns a setting into a map of metadata. The setting is first passed through the path composer,
 * then split on ";" into "key=value" pairs. Keys are trimmed and values kept as they are; only the
 * first "=" splits, and parts without "=" are skipped. For example, "a = 1;b=x=y;c", if compose
 * leaves it unchanged, gives {a=" 1", b="x=y"}. A later duplicate key overwrites an earlier one.
 */
package com.renrovo.core;

import com.renrovo.commons.ioc.IInjector;
import com.renrovo.core.interfaces.IReaderMediaTrackingSettings;
import com.renrovo.path.IPathComposer;
import com.renrovo.settings.ISettingsProvider;

import java.util.HashMap;

public class ReaderMediaTrackingSettings implements IReaderMediaTrackingSettings {

    @IInjector.Inject
    private IPathComposer pathComposer;

    @IInjector.Inject
    private ISettingsProvider settingProvider;

    private HashMap<String, String> metadata;

    @IInjector.InjectCompleted
    protected void created() {
    }

    @Override
    public HashMap<String, String> transformSettingIntoMetaDataHashMap(String setting) {

        metadata = new HashMap<String, String>();

        String[] semicolonPart = pathComposer.compose(setting).split(";");

        for (int i = 0; i < semicolonPart.length; i++) {
            String[] equalsPart = semicolonPart[i].split("=", 2);

            if (equalsPart.length == 2) {
                metadata.put(equalsPart[0].trim(), equalsPart[1]);
            }
        }
        return metadata;
    }
}
