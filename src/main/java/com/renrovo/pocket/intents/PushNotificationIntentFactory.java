/*
 * Reuses the settings-activity intent, but takes its action text from the push_intent string
 * resource.
 */
package com.renrovo.pocket.intents;

import com.renrovo.pocket.App;
import com.renrovo.pocket.olympics.R;

public class PushNotificationIntentFactory extends SettingsIntentFactory {

    @Override
    protected String getIntentAction() {
        return App.getInstance().getString(R.string.push_intent);
    }
}
