/*
 * Polling timer started with a polling time and stopped on demand, holding a last time in
 * milliseconds.
 */
package com.renrovo.core.interfaces;

public interface ITimer {
	void setLastTimeMillis(int lastTimeMillis);
	int getLastTimeMillis();
	void start(int pollingTime);
	void stop();
}
