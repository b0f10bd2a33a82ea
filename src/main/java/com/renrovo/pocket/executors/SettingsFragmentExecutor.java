/*
 * Claims requests equal, ignoring case, to the settings_intent string resource and answers each
 * with a new SettingsFragment through the FragmentBaseExecutor hooks.
 */
package com.renrovo.pocket.executors;

import android.app.Fragment;

import com.renrovo.pocket.App;
import com.renrovo.pocket.interactive.SettingsFragment;
import com.renrovo.pocket.olympics.R;
import com.renrovo.tdmf.executors.FragmentBaseExecutor;

public class SettingsFragmentExecutor extends FragmentBaseExecutor {

    private final int settingsResId = R.string.settings_intent;

    @Override
    protected boolean canManageTheGivenRequest(String request) {
        // The resource string is looked up through the App instance on each call.
        return request.equalsIgnoreCase(App.getInstance().getString(settingsResId));
    }

    @Override
    protected Fragment getFragmentForManagedRequest() {
        return new SettingsFragment();
    }
}
