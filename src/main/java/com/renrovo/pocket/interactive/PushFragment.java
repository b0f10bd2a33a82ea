/*
 * Shows the push notification settings screen, with one switch per subscription key. Each switch
 * reports changes to this fragment. The fragment subscribes or unsubscribes that key through the
 * push manager on a background pool thread. The push manager is taken from the application's
 * service locator when the fragment is constructed.
 */
package com.renrovo.pocket.interactive;

import android.app.Activity;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.SwitchPreference;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.renrovo.pocket.App;
import com.renrovo.pocket.interfaces.IServiceLocator;
import com.renrovo.pocket.olympics.R;
import com.renrovo.pocket.push.IPushManager;
import com.renrovo.commons.reactive.ThreadPoolScheduler;

public class PushFragment extends PreferenceFragment implements Preference.OnPreferenceChangeListener{
    private IServiceLocator serviceLocator =                    App.getInstance();
    private IPushManager manager =                              serviceLocator.getService(IPushManager.class);

    private boolean mListStyled;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        if (getPreferenceScreen() == null) {
            // Loads the XML only when no screen exists yet, so recreating the view does not add
            // the preferences twice.
            addPreferencesFromResource(R.xml.push_preferences);
        }
        final Activity activity = getActivity();
        activity.setTitle(R.string.renrovo_settings_push);

        final String[] pushsubscription = App.getStringArrayBy(R.array.pushsubscription);
        for (int i = 0; i < pushsubscription.length; i++) {
            // Each key in the pushsubscription array must name a SwitchPreference in the XML; a
            // missing key returns null and the next line throws.
            final SwitchPreference pref = (SwitchPreference) findPreference(pushsubscription[i]);
            pref.setOnPreferenceChangeListener(this);
        }

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public boolean onPreferenceChange(final Preference preference, final Object newValue) {
        Log.d(preference.getKey(), preference.getKey());
        final SwitchPreference swpref = (SwitchPreference) preference;
        // The listener fires before the new value is stored, so isChecked still holds the old
        // state: unchecked means the user is turning the switch on, which registers that key.
        if(!swpref.isChecked()) {
            ThreadPoolScheduler.instance.schedule(new Runnable() {

                @Override
                public void run() {
                    manager.registerPush(preference.getKey());
                }
            });
        }
        else {
            ThreadPoolScheduler.instance.schedule(new Runnable() {

                @Override
                public void run() {
                    manager.unsubscribePush(preference.getKey());
                }
            });
        }

        // Returning true lets the switch save its new value straight away, while the network call
        // completes later.
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The padding is removed once, on the first resume that has a view; the flag stops the
        // lookup on later resumes.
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
