package com.renrovo.alert;

import com.renrovo.advertising.IAdvertisingManager;
import com.renrovo.commons.common.Exceptional;
import com.renrovo.commons.common.HttpTextProvider;
import com.renrovo.commons.common.IParser;
import com.renrovo.commons.common.IProductLogger;
import com.renrovo.commons.common.ITimeParser;
import com.renrovo.commons.common.LoggingLevel;
import com.renrovo.commons.interactive.ImmediateThreadScheduler;
import com.renrovo.commons.reactive.Func;
import com.renrovo.commons.reactive.IDisposable;
import com.renrovo.commons.reactive.IObservable;
import com.renrovo.commons.reactive.ISubject;
import com.renrovo.commons.reactive.Observables;
import com.renrovo.commons.reactive.Observer;
import com.renrovo.commons.reactive.Predicate;
import com.renrovo.commons.reactive.ReplaySubject;
import com.renrovo.commons.reactive.ThreadPoolScheduler;
import com.renrovo.commons.reactive.Tuple;
import com.renrovo.core.interfaces.ILifeCycleManager;
import com.renrovo.core.interfaces.IWizardManager;
import com.renrovo.path.IPathComposer;
import com.renrovo.playback.PlayerStatus;
import com.renrovo.playback.interfaces.IDivaPlayerControl;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.joda.time.Instant;

/**
 * Polls the alerts feed and, once the player has first reported VideoReady, publishes at most one
 * alert per clock tick through getAlertSubject(). After publishing, it stays disabled until
 * setEnabled(true) is called.
 */
public class AlertManager implements IDisposable {
	
	private Comparator<Alerts> comparator;
	private ISubject<Alerts> subjectAlert;
	private String alertPath;
	private IParser<List<Alerts>> parserAlert;
	private int pollingInterval;
	private int delayTime;
	private boolean enabled;
	private boolean disposed;
	private Alerts alertChosen;
	private IProductLogger logger;
	private ITimeParser timeParser;
	private IPathComposer pathComposer;
	private IDisposable alertSubscription;
	private boolean managersInactive;
	private boolean divaActive;
	/**
	 * Static, so shown ids are shared by every instance and survive a new AlertManager.
	 * initialiseManager() clears it, and an id is dropped once the current time is past its
	 * validity window.
	 */
	private static List<String> idAlertsAlreadySeen = new ArrayList<String>();
	private IDisposable allowSubscription;
	/**
	 * Applies when an alert's Validity cannot be parsed. 120 * 1000 = 120000 ms, which is two
	 * minutes.
	 */
	private static final int DEFAULT_VALIDITY = 120 * 1000;

	/**
	 * Initialise the AlertManager Setup the Observable that selects only one alert with the lowest time code and also the alerts that are within the configurable time range
	 * 
	 * @param player
	 *            player to check when the player start so the first download from the webserver happens once only
	 * @param parserAlert
	 *            parser to process the alerts obtained from the webservice
	 * @param urlAlert
	 *            URL of the webservice that contain the alerts
	 * @param pollingInterval
	 *            polling time that the webservice will be polled to fetch new alerts
	 * @param delayTime
	 *            delay between the time code in the player and when the alert should be shown
	 * @param timeParser
	 * 			  used to parse the validity flag on alerts for notifications
	 * @param mediator
	 * 			  used to track the lifecycle manager and only trigger notifications when the relevant state is reached
	 * @param pathComposer
	 * 			  used to compose the alert path that is checked
	 * @param wizardManager
	 * 			  used to subscribe to the wizard changes in order to disable the flow until the wizard release the lock
	 * @param advertisingManager
	 * 			  used to subscribe to the midroll changes in order to disable the flow while a midroll is playing
	 */
	@SuppressWarnings("unchecked")
	public AlertManager(final IDivaPlayerControl<Instant> player, IParser<List<Alerts>> parserAlert, String urlAlert, int pollingInterval, int delayTime, ITimeParser timeParser, ILifeCycleManager mediator, final IPathComposer pathComposer, IWizardManager wizardManager, IAdvertisingManager advertisingManager, IProductLogger logger) {
		
		// Initialise the data for the use in the Observable
		this.parserAlert = parserAlert;
		this.alertPath = urlAlert;
		this.pollingInterval = pollingInterval;
		this.delayTime = delayTime;
		this.subjectAlert = new ReplaySubject<>();
		this.timeParser = timeParser;
		this.pathComposer = pathComposer;
		this.logger = logger;
		// Both flags start true, so alerts can pass before the lifecycle or the wizard/midroll
		// streams have reported anything.
		this.divaActive = true;
		this.managersInactive = true;

		setEnabled(true);

		mediator.addListener(new ILifeCycleManager.ILifeCycleListener() {
			@Override
			public void onStatuChanged(ILifeCycleManager.State oldStatus, ILifeCycleManager.State newStatus) {
				// Only Foreground turns delivery back on. Any state not listed leaves the last
				// value unchanged.
				switch (newStatus) {
				case Buried:
					divaActive = false;
					break;
				case Background:
					divaActive = false;
					break;
				case Foreground:
					divaActive = true;
					break;
				default:
					break;
				}
			}
		});

		// startWith(false) gives each stream a first value, so combineLatest can emit before the
		// wizard or a midroll ever changes state.
		allowSubscription = Observables.from(wizardManager.getSubjectWizardOpen()).startWith(false).combineLatest(Observables.from(advertisingManager.getSubjectMidrollStarted()).startWith(false)).subscribe(new Observer<Tuple.Pair<Boolean, Boolean>>() {
			@Override
			public void onNext(Tuple.Pair<Boolean, Boolean> obj) {
				// wizard inactive and midroll inactive
				if (!obj.getFirstValue() && !obj.getSecondValue()) {
					managersInactive = true;
				} else {
					managersInactive = false;
				}
			}
		});

		// Setup the Observable that selects only one alert with the lowest time code and also the alerts that are within the defined time range
		this.alertSubscription = Observables.every(1000, TimeUnit.MILLISECONDS, ThreadPoolScheduler.instance).select(currentTime()).combineLatest(Observables.every(this.pollingInterval, TimeUnit.MILLISECONDS, ThreadPoolScheduler.instance).where(isDivaActive()).select(downloadAlert())).combineLatest(Observables.from(player).observeOn(ImmediateThreadScheduler.mainInstance).where(new Predicate<String>() {
			@Override
			public Boolean invoke(String prop) {
				return prop.equalsIgnoreCase("playerstatus") && player.getPlayerStatus().equals(PlayerStatus.VideoReady);
			}
		}).take(1)).where(new Func<Tuple.Pair<Tuple.Pair<Long, List<Alerts>>, String>, Boolean>() {
			@Override
			public Boolean invoke(Tuple.Pair<Tuple.Pair<Long, List<Alerts>>, String> obj) {
				return divaActive;
			}
		}).where(new Func<Tuple.Pair<Tuple.Pair<Long, List<Alerts>>, String>, Boolean>() {
			@Override
			public Boolean invoke(Tuple.Pair<Tuple.Pair<Long, List<Alerts>>, String> obj) {
				return managersInactive;
			}
		}).subscribe(new Observer<Tuple.Pair<Tuple.Pair<Long, List<Alerts>>, String>>() {
			@Override
			public void onNext(final Tuple.Pair<Tuple.Pair<Long, List<Alerts>>, String> obj) {

				// While disabled (an alert is on screen), the list is not scanned, so seen ids are
				// not pruned either.
				if (enabled) {
					for (Alerts alert : obj.getFirstValue().getSecondValue()) {
						int validity = DEFAULT_VALIDITY;

						try {
							// Only IllegalArgumentException is caught. In that case validity keeps
							// DEFAULT_VALIDITY.
							validity = timeParser.parseTime(alert.Body.Validity, false);
						} catch (IllegalArgumentException e) {
						}

						// Example: TimeCode 1000000 ms, delayTime 5000, validity 120000 gives a
						// window of 1005000 to 1125000 ms, compared against epoch millis from
						// currentTime().
						long tc = alert.TimeCode.getMillis() + delayTime;
						long tcv = alert.TimeCode.getMillis() + delayTime + validity;

						// Only unseen alerts with non-empty text qualify. The inner test also
						// rejects an alert whose non-empty EventId equals the path entry
						// "v.eventid", and among the rest keeps the one with the earliest
						// TimeCode.
						if (idAlertsAlreadySeen.indexOf(alert.Id) == -1 && !alert.Body.Text.equals(Alerts.EmptyString)) {
							// alert.TimeCode + delay <= currentTime <= alert.TimeCode + delay + validity
							// these conditions make sure that alerts we don't want aren't fired.
							if (tc <= obj.getFirstValue().getFirstValue() && obj.getFirstValue().getFirstValue() <= tcv && !(alert.Body.EventId.equals(pathComposer.getEntry("v.eventid")) && !alert.Body.EventId.equals(Alerts.EmptyString)) && (alertChosen == null || (alertChosen.TimeCode.getMillis() > alert.TimeCode.getMillis()))) {
								alertChosen = alert;
							}
						} else {
							if (idAlertsAlreadySeen.indexOf(alert.Id) != -1 && obj.getFirstValue().getFirstValue() > tcv) {
								logger.deliverLog(LoggingLevel.DETAILED, "Alert removed from list of items already seen, with Id: " + alert.Id + " TimeCode: " + alert.TimeCode + " delayTime: " + delayTime + " validity: " + validity + "ms", "info", "alerts");
								idAlertsAlreadySeen.remove(alert.Id);// this avoids the list to grow indefinitely during live
							}
						}
					}

					// Disable first so later ticks skip until the view model re-enables. Record
					// the id before publishing so the same alert is not picked again. Reset
					// alertChosen so the next scan starts empty.
					if (alertChosen != null) {

						setEnabled(false);
						idAlertsAlreadySeen.add(alertChosen.Id);
						subjectAlert.onNext(alertChosen);
						alertChosen = null;

					}
				}
			}
		});
	}
	
	public void setEnabled(boolean enable){
		enabled = enable;
	}

	/**
	 * Clears the list of alerts already seen
	 */
	public static void initialiseManager() {
		idAlertsAlreadySeen.clear();
	}

	public IObservable<Alerts> getAlertSubject() {
		return subjectAlert;
	}

	/**
	 * Runs on the thread-pool scheduler at each polling tick. A failed fetch yields an empty list,
	 * and both that case and an empty parse are logged. Polling continues afterwards.
	 */
	private Func<Long, List<Alerts>> downloadAlert() {
		return new Func<Long, List<Alerts>>() {
			@Override
			public List<Alerts> invoke(Long obj) {
				List<Alerts> returnlist;
				HttpTextProvider httpProvider = new HttpTextProvider();
				Exceptional<String> res = httpProvider.getContentUsingReadAll(pathComposer.compose(alertPath));
				if (!res.hasValue()) {
					logger.deliverLog(LoggingLevel.STANDARD, "Settings file: Error accessing or parsing alerts path: \'" + pathComposer.compose(alertPath) + "\', disabling it. Configuration section: alerts, parameter: alertsPath", "error", "alerts");
					returnlist = new ArrayList<Alerts>();
				} else {
					returnlist = parserAlert.parse(res.value());
					if (returnlist.size() == 0) {
						logger.deliverLog(LoggingLevel.STANDARD, "Settings file: Error accessing or parsing alerts path: \'" + pathComposer.compose(alertPath) + "\', disabling it. Configuration section: alerts, parameter: alertsPath", "error", "alerts");
					}
				}

				return returnlist;
			}
		};
	}

	private Predicate<Long> isDivaActive() {
		return new Predicate<Long>() {
			@Override
			public Boolean invoke(Long obj) {
				return divaActive;
			}
		};
	}

	private Predicate<Long> isManagerInactive() {
		return new Predicate<Long>() {
			@Override
			public Boolean invoke(Long obj) {
				return managersInactive;
			}
		};
	}

	/**
	 * The tick value is ignored. Alert TimeCodes must therefore be absolute instants so that their
	 * millis compare with this wall-clock value.
	 */
	private Func<Long, Long> currentTime() {
		return new Func<Long, Long>() {
			@Override
			public Long invoke(Long obj) {

				return Instant.now().getMillis();
			}
		};
	}

	@Override
	public void dispose() {
		// A second call does nothing. Both subscriptions are released only once.
		if (!disposed) {
			disposed = true;
			if (alertSubscription != null) {
				alertSubscription.dispose();
				alertSubscription = null;
			}
			if (allowSubscription != null) {
				allowSubscription.dispose();
				allowSubscription = null;
			}
		}
	}
}
