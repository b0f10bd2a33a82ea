/*
 * Loads the settings preference screen, sends clicks on its push entry to an external activity,
 * and removes the list padding on the first resume.
 */
package com.renrovo.pocket.interactive;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.view.View;
import android.widget.ListView;

import com.renrovo.pocket.data.Contexts;
import com.renrovo.pocket.olympics.R;
import com.renrovo.pocket.utils.ExternalActivityUtils;

/*
 * The settings screen: the entries come from R.xml.settings_preferences
 * (push notifications, contact us, share, app version...); the push
 * notifications entry, keyed "PushNotifications", opens the push settings screen.
 */
public class SettingsFragment extends PreferenceFragment implements Preference.OnPreferenceClickListener {

    private boolean mListStyled;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.settings_preferences);
        getActivity().setTitle(R.string.renrovo_settings);

        // Only this preference gets the listener, so onPreferenceClick does not check which
        // preference was clicked.
        findPreference(Contexts.PUSH).setOnPreferenceClickListener(this);
    }

    @Override
    public boolean onPreferenceClick(final Preference preference) {
        ExternalActivityUtils.launchExternalActivity(Contexts.PUSH);
        // Returning true marks the click as handled.
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag limits the padding change to one time. If the view is not created yet, the flag
        // stays false and the next resume tries again.
        if (!mListStyled) {
            final View rootView = getView();
            if (rootView != null) {
                final ListView list = (ListView) rootView.findViewById(android.R.id.list);
                list.setPadding(0,0,0,0);
                mListStyled = true;
            }
        }
    }
}
