/*
 * Launcher activity that collects the launch extras and registers a launcher module configured
 * from them. When the base launcher calls onDivaStart, it forwards the video, deep-link,
 * entitlement, custom and mode extras to the Diva activity and finishes itself. Fields are filled
 * in onCreate, and onRegisterComponents copies them into the launcher config. The subscription,
 * configuration and message fields are inherited from the base launcher.
 */
package com.renrovo.diva.presentation;

import android.content.Intent;
import android.os.Bundle;

import com.renrovo.commons.ioc.IInjector;
import com.renrovo.core.DivaBaseLauncher;
import com.renrovo.core.ExtraKeys;
import com.renrovo.core.interfaces.IModule;
import com.renrovo.playback.bootstrap.ModuleDivaLauncher;
import com.renrovo.playback.bootstrap.ModuleDivaLauncherConfig;
import com.renrovo.util.DivaUtil;

import renrovo.diva.android.presentation.R;

	public class DivaLauncher extends DivaBaseLauncher {

	private String urlConfiguration = "";
	private String masterKey = "";
	private boolean isTablet = false;
	private boolean fullMode = false;
	private Bundle informationSettings;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// isTablet is the inverse of the isSmartphone resource flag, so a device whose resources
		// mark it as a smartphone gets false.
		this.isTablet = !getResources().getBoolean(R.bool.isSmartphone);
		this.informationSettings = this.getIntent().getExtras();
		// Without extras, the URL and key keep their empty-string defaults. onDivaStart still
		// reads informationSettings without a check, so starting playback requires the launch
		// intent to carry extras.
		if(this.informationSettings !=null)
		{
			this.urlConfiguration = this.informationSettings.getString(ExtraKeys.EXTRA_URL_CONFIGURATION);
			this.masterKey = this.informationSettings.getString(ExtraKeys.EXTRA_MASTER_KEY);
			this.message = this.informationSettings.getString(ExtraKeys.EXTRA_ERROR_MESSAGE);
		}

		// All launcher fields are assigned before super.onCreate is called.
		this.fullMode = DivaUtil.smartphoneIsVisualizedInFullMode(this);

		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onRegisterComponents(IInjector injector) {
		// The whole extras bundle is handed to the launcher config alongside the parsed URL, key
		// and mode flags.
		injector.bind(ModuleDivaLauncherConfig.class).to(new ModuleDivaLauncherConfig(urlConfiguration, masterKey, this.informationSettings, isTablet, fullMode)).asSingleton();
		injector.bind(IModule.class).to(ModuleDivaLauncher.class).asSingleton();
	}

	@Override
	protected void onDivaStart() {
		Intent intent = new Intent(this, Diva.class);
		// Missing string extras are forwarded as null; the relative deep link uses getInt, so a
		// missing value becomes 0.
		intent.putExtra(ExtraKeys.EXTRA_VIDEOID, this.informationSettings.getString(ExtraKeys.EXTRA_VIDEO_ID));
		intent.putExtra(ExtraKeys.EXTRA_DEEPLINK_ABSOLUTE, this.informationSettings.getString(ExtraKeys.EXTRA_DEEPLINK_ABSOLUTE));
		intent.putExtra(ExtraKeys.EXTRA_DEEPLINK_RELATIVE, this.informationSettings.getInt(ExtraKeys.EXTRA_DEEPLINK_RELATIVE));
		intent.putExtra(ExtraKeys.EXTRA_NETWORK_ERROR_MESSAGE, this.informationSettings.getString(ExtraKeys.EXTRA_NETWORK_ERROR_MESSAGE));
		intent.putExtra(ExtraKeys.EXTRA_ENTITLEMENT_SESSION_CREDENTIALS, this.informationSettings.getString(ExtraKeys.EXTRA_ENTITLEMENT_SESSION_CREDENTIALS));

		intent.putExtra(ExtraKeys.EXTRA_CS1, this.informationSettings.getString(ExtraKeys.EXTRA_CS1));
		intent.putExtra(ExtraKeys.EXTRA_CS2, this.informationSettings.getString(ExtraKeys.EXTRA_CS2));
		intent.putExtra(ExtraKeys.EXTRA_CS3, this.informationSettings.getString(ExtraKeys.EXTRA_CS3));
		intent.putExtra(ExtraKeys.EXTRA_CS4, this.informationSettings.getString(ExtraKeys.EXTRA_CS4));
		intent.putExtra(ExtraKeys.EXTRA_CS5, this.informationSettings.getString(ExtraKeys.EXTRA_CS5));
		intent.putExtra(ExtraKeys.EXTRA_CS6, this.informationSettings.getString(ExtraKeys.EXTRA_CS6));
		intent.putExtra(ExtraKeys.EXTRA_CS7, this.informationSettings.getString(ExtraKeys.EXTRA_CS7));
		intent.putExtra(ExtraKeys.EXTRA_CS8, this.informationSettings.getString(ExtraKeys.EXTRA_CS8));
		intent.putExtra(ExtraKeys.EXTRA_CS9, this.informationSettings.getString(ExtraKeys.EXTRA_CS9));
		intent.putExtra(ExtraKeys.EXTRA_CS10, this.informationSettings.getString(ExtraKeys.EXTRA_CS10));

		// Marks the player as started from the launcher, then passes the mode flags and the
		// inherited configuration object.
		intent.putExtra(ExtraKeys.EXTRA_MODE_FROM_LAUNCHER, true);
		intent.putExtra(ExtraKeys.EXTRA_FULL_MODE, fullMode);
		intent.putExtra(ExtraKeys.EXTRA_MODE_TABLET, isTablet);
		intent.putExtra(ExtraKeys.EXTRA_CONFIGURATION, configuration);
		intent.putExtra("trackingParameters",this.informationSettings.getSerializable("trackingParameters"));
		// The transition animation is suppressed and finish() follows startActivity, so the player
		// replaces the launcher and back does not return to it.
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		startActivity(intent);
		finish();
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Disposes the inherited subscription and clears the field, so a later call does not
		// dispose it again.
		if(this.subscription!=null) {
			this.subscription.dispose();
			this.subscription=null;
		}
	}
}
