/*
 * Builds and clears alerts. build returns a fluent builder whose setters each return the builder,
 * and create yields an alert that is shown or dismissed on its own.
 */
package com.renrovo.core.interfaces;

import com.renrovo.commons.reactive.Action;

public interface IAlertManager {

	/**
	 * Each text part has a string overload and an int resource overload, and action buttons take
	 * an Action typed on IAlert.
	 */
	interface IAlertBuilder {
		IAlertBuilder setTitle(String title);
		IAlertBuilder setMessage(String message);
		IAlertBuilder setDismissButton(String caption);
		IAlertBuilder setActionButton(String caption, Action<IAlert> action);
		IAlertBuilder setTitle(int resourceTitle);
		IAlertBuilder setMessage(int resourceMessage);
		IAlertBuilder setDismissButton(int resourceDismissButton);
		IAlertBuilder setActionButton(int resourceActionButton, Action<IAlert> action);
		IAlertBuilder setCustomLayout(int resourceId);
		IAlert create();
	}
	
	interface IAlert {
		void show();
		void dismiss();
	}
	
	IAlertBuilder build();
	void clearAllAlerts();
}
