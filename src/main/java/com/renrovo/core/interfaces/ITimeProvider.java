/*
 * Supplies the current time in milliseconds and accepts a time service URL.
 */
package com.renrovo.core.interfaces;

public interface ITimeProvider {
	void setTimeServiceUrl(String url);
	long currentTimeMillis();
}
