/*
 * Picks a settings-activity intent factory by case-insensitive name, "Settings" or
 * "PushNotifications"; any other name returns null.
 */
package com.renrovo.pocket.intents;

import com.renrovo.pocket.intents.abstracts.SettingsActivityAbstractFactory;

public class IntentFactoryCreator {

    /**
     * A null intentType throws, because equalsIgnoreCase is invoked on it.
     */
    public static SettingsActivityAbstractFactory getFactoryFor (String intentType){
        if (intentType.equalsIgnoreCase("Settings"))
            return new SettingsIntentFactory();
        if (intentType.equalsIgnoreCase("PushNotifications"))
            return new PushNotificationIntentFactory();
        return null;
    }
}
