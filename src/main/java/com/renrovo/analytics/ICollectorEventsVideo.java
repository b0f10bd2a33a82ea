/*
 * Access to the shared video metrics map and its status-driven updates.
 */
package com.renrovo.analytics;

import java.util.HashMap;

public interface ICollectorEventsVideo {

	HashMap<String, String> getEventVideoArguments();
	void updateEventVideoArguments(String key, String value);
	void updateEventVideoArgumentsBasedOnStatus(String status, int delay);
	void resetEventsArguments();

}
