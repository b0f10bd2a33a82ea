/*
 * Opens and closes the wizard overlay, reports each open and close to analytics, and publishes the
 * open state through a subject. When WizardSettings enables it, created() watches the player and
 * opens the wizard automatically once, on the first playerstatus change to Prepared or Playing. It
 * does so only if automatic opening is enabled and the preference stored under the composed cookie
 * name is still true, which is the default. An automatic open stores false under that key, so
 * later runs skip it.
 */
package com.renrovo.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.renrovo.analytics.AnalyticsPayload;
import com.renrovo.analytics.IAnalyticsEventTracker;
import com.renrovo.analytics.core.AnalyticsCoreEvents;
import com.renrovo.commons.common.IProductLogger;
import com.renrovo.commons.common.LoggingLevel;
import com.renrovo.commons.interactive.UiThreadScheduler;
import com.renrovo.commons.ioc.IInjector;
import com.renrovo.commons.reactive.IObservable;
import com.renrovo.commons.reactive.ISubject;
import com.renrovo.commons.reactive.Observables;
import com.renrovo.commons.reactive.Observer;
import com.renrovo.commons.reactive.Predicate;
import com.renrovo.commons.reactive.Subject;
import com.renrovo.core.interfaces.IOverlayManager;
import com.renrovo.core.interfaces.IWizardManager;
import com.renrovo.path.IPathComposer;
import com.renrovo.playback.PlayerStatus;
import com.renrovo.playback.interfaces.IDivaPlayerControl;
import com.renrovo.settings.ISettingsProvider;
import com.renrovo.settings.WizardSettings;

import org.joda.time.Instant;

public class WizardManager implements IWizardManager {
	
	@IInjector.Inject
	private IOverlayManager overlayManager;
	@IInjector.Inject
	private IAnalyticsEventTracker eventTracker;
	@IInjector.Inject
	private ISettingsProvider settingsProvider;
	@IInjector.Inject
	private IDivaPlayerControl<Instant> player;
	
	@IInjector.Inject
	private IProductLogger logger;
	
	@IInjector.Inject
	private IPathComposer pathComposer;
	@IInjector.Inject
	private Context context;
	
	private ISubject<Boolean> wizardOpen;
	private WizardSettings wizardSettings;

	private long startTime;
	private long elapsedTime;
	
	private SharedPreferences settings;

	private String cookieName;
	
	@IInjector.InjectCompleted
	@SuppressWarnings("unused")
	private void created() {
		wizardSettings = settingsProvider.pull(WizardSettings.class);
		cookieName = pathComposer.compose(wizardSettings.cookieName);
		logger.deliverLog(LoggingLevel.DEBUG, "cookieName passed through path resolver : " + cookieName, "warning", "discoverywizard");
        // The automatic opening is wired up only when the wizard is enabled.
        if (wizardSettings.enabled) {
			// opens the wizard automatically the first time the player is prepared or playing
			Observables.from(player).where(new Predicate<String>() {
					@Override
					public Boolean invoke(String prop) {
						// Lets through only change names equal to playerstatus in any case, and
						// only while status is Prepared or Playing; after take(1) the observer
						// runs at most once, so an open skipped here is not retried.
						return (prop.equalsIgnoreCase("playerstatus"))
							&& (player.getPlayerStatus().equals(PlayerStatus.Prepared) || player.getPlayerStatus().equals(PlayerStatus.Playing));
					}
				})
			.observeOn(UiThreadScheduler.instance)
			.take(1).subscribe(new Observer<String>() {
				@Override
				public void onNext(String obj) {
					// The preference defaults to true, so the first run opens, and open(true) then
					// stores false under the same key.
					if (wizardSettings.automaticEnabled && settings.getBoolean(cookieName, true)) {
							open(true);
					}
				}
			});
        }
        // A private preferences file shared by open() and the observer; the key inside it is the
        // composed cookie name.
        settings = context.getSharedPreferences("com.renrovo.diva.core", Context.MODE_PRIVATE);
        wizardOpen = new Subject<Boolean>();
	}
	
	@Override
	public void open(boolean automatic) {
		// startTime is overwritten on each open, and close() measures elapsedTime from the latest
		// one.
		startTime = System.currentTimeMillis();
		if (automatic) {
			eventTracker.track(new AnalyticsPayload(new AnalyticsCoreEvents.AnalyticsWizardAutoOpen(false)));
			// commit() writes synchronously, so the flag is stored before the overlay is shown.
			settings.edit().putBoolean(cookieName, false).commit();
		}
		eventTracker.track(new AnalyticsPayload(new AnalyticsCoreEvents.AnalyticsWizardOpen(false)));
		// Subscribers hear the new state before the overlay changes, on open and on close alike.
		wizardOpen.onNext(true);
		overlayManager.begin().show("wizard.overlay").commit();
	}

	@Override
	public void close() {
		elapsedTime = System.currentTimeMillis() - startTime;
		wizardOpen.onNext(false);
		eventTracker.track(new AnalyticsPayload(new AnalyticsCoreEvents.AnalyticsWizardClose(false)));
		overlayManager.begin().hide("wizard.overlay").commit();
	}

	@Override
	public IObservable<Boolean> getSubjectWizardOpen() {
		return wizardOpen;
	}
}
