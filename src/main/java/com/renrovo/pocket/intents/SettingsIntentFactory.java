/*
 * Supplies the settings_intent string resource as the action of the settings-activity intent that
 * the base class builds when it is constructed.
 */
package com.renrovo.pocket.intents;

import com.renrovo.pocket.App;
import com.renrovo.pocket.intents.abstracts.SettingsActivityAbstractFactory;
import com.renrovo.pocket.olympics.R;

public class SettingsIntentFactory extends SettingsActivityAbstractFactory {

    @Override
    protected String getIntentAction() {
        return App.getInstance().getString(R.string.settings_intent);
    }
}
