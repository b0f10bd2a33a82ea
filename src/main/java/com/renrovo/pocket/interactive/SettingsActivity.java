/*
 * Hosts the settings screen: the fragment shown in the settings container is chosen from the
 * launching intent's action by a pair of linked fragment executors. For the push intent a reset
 * button is shown. The reset rebuilds the default preferences from a separate file of push
 * defaults, re-registers pushes, re-applies the push XML defaults and then replaces the fragment
 * so it shows the new values. On other intents the button is hidden. Orientation is locked in
 * onCreate: portrait on phones, landscape on tablets.
 */
package com.renrovo.pocket.interactive;

import android.annotation.SuppressLint;
import android.app.FragmentManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;

import com.renrovo.pocket.App;
import com.renrovo.pocket.Bootstrapper;
import com.renrovo.pocket.executors.PushFragmentExecutor;
import com.renrovo.pocket.executors.SettingsFragmentExecutor;
import com.renrovo.pocket.olympics.R;
import com.renrovo.pocket.push.IPushManager;
import com.renrovo.pocket.push.UrbanAirshipPushManager;
import com.renrovo.pocket.utils.ScreenUtils;
import com.renrovo.tdmf.executors.FragmentBaseExecutor;

import java.util.Iterator;
import java.util.Map;

public class SettingsActivity extends ActionBarActivity {

	/**
	 * The settings executor receives each request; the push executor is attached to it as
	 * successor before every request in this class.
	 */
	private FragmentBaseExecutor settingsFragmentExecutor = new SettingsFragmentExecutor();
	private FragmentBaseExecutor pushNotificationFragmentExecutor = new PushFragmentExecutor();

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_settings);
		// The toolbar lookup needs the layout inflated by setContentView, so this order must stay.
		setToolbar();
		lockRotation();

		// The action must be non-null, since equalsIgnoreCase is called on it below.
		final String request = this.getIntent().getAction();
		final FragmentManager manager = this.getFragmentManager();

		// The successor is linked before the request so a request the settings executor passes on
		// can reach the push executor.
		settingsFragmentExecutor.setSuccessor(pushNotificationFragmentExecutor);
		settingsFragmentExecutor.replaceFragmentRequest(request, manager, R.id.settingsContainer);

		Button buttonReset = (Button) findViewById(R.id.resettaPreference);

		if (request.equalsIgnoreCase(getResources().getString(R.string.push_intent))) {
			buttonReset.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// clear() is staged on the editor; SharedPreferences applies a staged clear
					// before the puts at commit, so keys re-added in the loop survive.
					SharedPreferences.Editor preferencesEditor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
					preferencesEditor.clear();

					// Each subscription key is copied as true only when the push-defaults file
					// holds true for it; keys that are false or absent stay removed. Example:
					// defaults A=true, B=false gives just A=true after commit.
					Iterator<Map.Entry<String, String>> iterator = Bootstrapper.pushSubscriptions.entrySet().iterator();
					SharedPreferences defaultSharedPref = App.getInstance().getSharedPreferences(getString(R.string.push_default_key), Context.MODE_PRIVATE);

					while (iterator.hasNext()) {
						while (iterator.hasNext()) {
							Map.Entry<String, String> entry;
							entry = iterator.next();
							if (defaultSharedPref.getBoolean(entry.getKey(), false)) {
								preferencesEditor.putBoolean(entry.getKey(), true);
							}
						}
					}
					// commit writes synchronously, so the stored values are in place before the
					// push registration and defaults calls below.
					preferencesEditor.commit();
					// The cast requires the registered push service to be exactly this class; any
					// other implementation throws ClassCastException here.
					UrbanAirshipPushManager pushManager = (UrbanAirshipPushManager) App.getInstance().getService(IPushManager.class);
					pushManager.registerPushes();
					// With readAgain true the XML defaults are processed again, but
					// setDefaultValues only fills keys with no value, so keys set true above keep
					// their value.
					PreferenceManager.setDefaultValues(getApplicationContext(), R.xml.push_preferences, true);
					// Re-running the request replaces the fragment in the container so it reflects
					// the reset preferences.
					settingsFragmentExecutor.setSuccessor(pushNotificationFragmentExecutor);
					settingsFragmentExecutor.replaceFragmentRequest(request, manager, R.id.settingsContainer);
				}
			});
		} else {
			buttonReset.setVisibility(View.GONE);
		}
	}

	private void lockRotation() {
		// Phones stay in portrait; tablets get a landscape mode from getProperTabletOrientation.
		int orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		if (ScreenUtils.isTablet(this)) {
			orientation = getProperTabletOrientation();
		}

		this.setRequestedOrientation(orientation);
	}

	@SuppressLint("InlinedApi")
	private int getProperTabletOrientation() {
		// From API 18 USER_LANDSCAPE follows the user's rotation lock; older versions get
		// SENSOR_LANDSCAPE. The USER_ constant is newer than the minimum API, hence the InlinedApi
		// suppression.
		return (Build.VERSION.SDK_INT >= 18 ? ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
	}

	private void setToolbar() {
		// The toolbar becomes the support action bar, and its home button is enabled as an up
		// affordance.
		Toolbar toolbar = (Toolbar) findViewById(R.id.settingsToolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
	}
}
