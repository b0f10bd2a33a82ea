/*
 * Notification manager for multicam whose working behaviour is in showWithTimeout. That method
 * runs the action item given through setParameters, then after the timeout, on the UI thread,
 * notifies the listener and cancels the item. The other interface methods have empty bodies.
 */
package com.renrovo.multicam;

import com.renrovo.commons.interactive.UiThreadScheduler;
import com.renrovo.commons.ioc.IInjector;
import com.renrovo.commons.reactive.IDisposable;
import com.renrovo.core.ActionItem;
import com.renrovo.core.interfaces.INotificationManager;
import com.renrovo.settings.MulticamSettings;

import java.util.concurrent.TimeUnit;

public class NotificationManagerMulticam implements INotificationManager, IDisposable {

	private MulticamSettings multicamSettings;
	private ActionItem actionItem;
	
	@IInjector.InjectCompleted
	public void created() {
		
	}
	
	@Override
	public void show() {
		
	}
	
	/**
	 * setParameters must have supplied the action item before this is called. autoDismiss is read
	 * as milliseconds, and the listener is called before the item is cancelled.
	 */
	@Override
	public void showWithTimeout(int autoDismiss, final OnTooltipsComplete listener) {
		
		//Open the Multicam Flows
		actionItem.run();
		
		//After autoDismiss milliseconds, dismiss the notification
		UiThreadScheduler.instance.schedule(new Runnable() {
			@Override
			public void run() {
				listener.onTooltipsComplete();
				actionItem.cancel();
			}
		}, autoDismiss, TimeUnit.MILLISECONDS);
	}

	@Override
	public void dismiss() {
				
	}

	@Override
	public void dispose() {
		
	}

	@Override
	public void setParameters(ActionItem actionItem) {
		this.actionItem = actionItem;
	}
}
