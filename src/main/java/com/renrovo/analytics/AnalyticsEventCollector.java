package com.renrovo.analytics;

import com.renrovo.commons.common.IProductLogger;
import com.renrovo.commons.common.LoggingLevel;
import com.renrovo.commons.ioc.IInjector;
import com.renrovo.path.IPathComposer;
import com.renrovo.settings.AnalyticsSettings;
import com.renrovo.settings.ISettingsProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Acts as the central analytics hub. track enriches each payload's event or view with the shared
 * generic arguments and the current path composer entries, logs it, and passes it to every
 * registered receiver. When the settings include an external tracking entry, its four values are
 * composed through the path composer once, on the first tracked payload. Those values are then
 * copied onto every payload, and the payload is also published through
 * AnalyticTrackObservableObject. Session calls are forwarded to the receivers; after dispose,
 * track does nothing.
 */
public class AnalyticsEventCollector implements IAnalyticsEventCollector {
	@IInjector.Inject private IProductLogger logger;
	@IInjector.Inject private IPathComposer pathComposer;
	@IInjector.Inject private ISettingsProvider settingsProvider;

	public static String RESULT_ANALYTICS_EVENT_PAYLOAD = "DIVA.ANALYTICS.EVENT.RESULT.PAYLOAD";
	private List<IAnalyticsEventReceiver> receivers;
	private Map<String, String> genericArguments;
	private boolean disposed;
	private List<AnalyticsSettings> listSettings;
	private AnalyticsSettings analyticSetting;
	private boolean analyticsParametersComposed;

	@IInjector.InjectCompleted
	protected void created(){
		this.receivers = new ArrayList<IAnalyticsEventReceiver>();
		// Concurrent map, so a put on one thread and the copy in setBaseParameter on another do
		// not throw ConcurrentModificationException.
		this.genericArguments = new ConcurrentHashMap<String, String>();
		this.listSettings = settingsProvider.pullList(AnalyticsSettings.class);
		// The type match ignores case. If several entries match, the last one wins; if none match,
		// analyticSetting stays null and external tracking is skipped.
		for (AnalyticsSettings setting : listSettings) {
			if (setting.type.equalsIgnoreCase("externaltracking-android")) {
				analyticSetting = setting;
			}

		}
	}
	
	@Override
	public void setGenerigArgument(String key, String value) {
		// A later put with the same key replaces the value; ConcurrentHashMap rejects null keys
		// and values with NullPointerException.
		this.genericArguments.put(key, value);
	}
	
	@Override
	public void track(AnalyticsPayload analyticsPayload) {
		
		AnalyticsEvent event;
		TrackView view;
		
		if(!this.disposed){

			// Composition waits for the first track call and runs once; the composed strings
			// overwrite the fields of the settings object itself.
			if(!this.analyticsParametersComposed){ // se non ancora fatto
				if (analyticSetting != null) {
					analyticSetting.setting1 = pathComposer.compose(analyticSetting.setting1);
					analyticSetting.setting2 = pathComposer.compose(analyticSetting.setting2);
					analyticSetting.setting3 = pathComposer.compose(analyticSetting.setting3);
					analyticSetting.setting4 = pathComposer.compose(analyticSetting.setting4);
				} else {
					logger.deliverLog(LoggingLevel.DEBUG, "External tracking disabled", "info", "tracking");
				}
				this.analyticsParametersComposed = true; // segna che i parametri di analytics sono stati composti
			}

			
			// Only the exact category Event takes this branch; any other category, including View,
			// is handled as a track view.
			if(analyticsPayload.category.equals(AnalyticsPayload.CATEGORY_EVENT)) {
				event = analyticsPayload.getAnalyticsEvent();
				setBaseParameter(event);
				logger.deliverLog(LoggingLevel.DEBUG, "track event: " + event.toString(), "info", "Event collector");
				if (this.analyticSetting != null) {
					setSettingExternalTracking(event);
					AnalyticTrackObservableObject.getInstance().updateValue(analyticsPayload);
				}
			} else {
				view = analyticsPayload.getTrackView();
				setBaseParameter(view);
				logger.deliverLog(LoggingLevel.DEBUG, "track view: " + view.toString(), "info", "Event collector");
				if (this.analyticSetting != null) {
					setSettingExternalTracking(view);
					AnalyticTrackObservableObject.getInstance().updateValue(analyticsPayload);
				}
			}
			
			for(IAnalyticsEventReceiver receiver : this.receivers)
				receiver.track(analyticsPayload);
		}
	}
	
	private void setBaseParameter(BaseAnalyticsObject base){
		// putAll lets generic arguments overwrite event arguments that have the same key, while
		// the path composer entries replace the object's previous ones.
		base.getEventArgumentsMap().putAll(this.genericArguments);
		base.setPathComposerEntries(this.pathComposer.getEntries());
	}

	/**
	 * Called only when analyticSetting is non-null and already composed, so receivers see the
	 * composed values.
	 */
	private void setSettingExternalTracking(BaseAnalyticsObject base) {
		base.setSetting1(analyticSetting.setting1);
		base.setSetting2(analyticSetting.setting2);
		base.setSetting3(analyticSetting.setting3);
		base.setSetting4(analyticSetting.setting4);
	}
	
	@Override
	public void dispose() {
		// The guard makes repeated calls harmless; clearing the receivers means later session
		// calls reach no one.
		if(!this.disposed){
			this.disposed = true;
			this.genericArguments.clear();
			this.receivers.clear();
		}
	}
	
	@Override
	public void trackingReady(){
		logger.deliverLog(LoggingLevel.DEBUG, "size receivers: " + this.receivers.size(), "info", "analytics");
		for(IAnalyticsEventReceiver r : this.receivers){
			logger.deliverLog(LoggingLevel.DEBUG, "finish for", "info", "analytics");
			r.isFinished();
		}
	}

	@Override
	public void registerReceiver(IAnalyticsEventReceiver analyticsEventReceiver) {
		// Receivers already present, compared by equals, are ignored, so none is sent each payload
		// twice.
		if(!this.receivers.contains(analyticsEventReceiver))
			this.receivers.add(analyticsEventReceiver);
	}

	@Override
	public void startSession() {
		for(IAnalyticsEventReceiver f : receivers){
			logger.deliverLog(LoggingLevel.DEBUG, "start session for receiver registered: " + f, "info", "event collector");
			f.startSession();
		}
	}
	
	@Override
	public void stopSession() {
		for(IAnalyticsEventReceiver f : receivers){
			logger.deliverLog(LoggingLevel.DEBUG, "stop session for receiver registered: " + f, "info", "event collector");
			f.stopSession();
		}
	}
}
