/*
 * Builds one new-task intent for SettingsActivity at construction, with an action the subclass
 * supplies; getIntent returns that same instance.
 */
package com.renrovo.pocket.intents.abstracts;

import android.content.Intent;

import com.renrovo.pocket.App;
import com.renrovo.pocket.interactive.SettingsActivity;

public abstract class PushNotificationActivityAbstractFactory {

    private Intent generatedIntent = null;

    /**
     * getIntentAction runs from here, before subclass fields are set, so overrides must not rely
     * on them.
     */
    protected PushNotificationActivityAbstractFactory() {
        generatedIntent = createIntent();
    }

    private Intent createIntent() {
        Intent intent = new Intent(App.getInstance(), SettingsActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(getIntentAction());
        return intent;
    }

    protected abstract String getIntentAction();


    public Intent getIntent() {
        return generatedIntent;
    }

}
