/*
 * Checks whether a context name belongs to the configured external-activity list and launches the
 * intent that a factory builds for an action.
 */
package com.renrovo.pocket.utils;

import android.content.Intent;

import com.renrovo.pocket.App;
import com.renrovo.pocket.intents.IntentFactoryCreator;
import com.renrovo.pocket.intents.abstracts.SettingsActivityAbstractFactory;
import com.renrovo.pocket.olympics.R;

public class ExternalActivityUtils {
    /**
     * Loaded once when the class initializes, so App resources must be available before first use.
     */
    private static final String[] externalActivityContexts = App.getStringArrayBy(R.array.externalActivityContext);

    public static boolean shallBeInExternalActivity(String context){
        boolean isElementInTheExternalList = false;
        // Stops at the first case-insensitive match; a null context throws.
        for (int i = 0; i < externalActivityContexts.length && !isElementInTheExternalList; i++) {
            isElementInTheExternalList = context.equalsIgnoreCase(externalActivityContexts[i]);
        }
        return isElementInTheExternalList;
    }

    public static void launchExternalActivity(String action){

        // The app is flagged as starting an external activity before the launch happens.
        App.getInstance().setStartingExternalActivity(true);
        SettingsActivityAbstractFactory factory = IntentFactoryCreator.getFactoryFor(action);
        Intent launchIntent = factory.getIntent();
        App.getInstance().startActivity(launchIntent);
    }
}
