/*
 * Estimates the current time in milliseconds from the timing of the last HTTP request that
 * HttpProvider recorded, and falls back to the local clock.
 */
package com.renrovo.core.interfaces;

import com.renrovo.commons.common.HttpProvider;

public class GenericHttpRequestTimeProvider implements ITimeProvider {

	public GenericHttpRequestTimeProvider() {
	}
	
	@Override
	public void setTimeServiceUrl(String timeServiceUrl) {	
	}

	@Override
	public long currentTimeMillis() {
		HttpProvider.RequestTimeInfo requestTimeInfo = HttpProvider.getLastRequestTimeInfo();
		
		
		// A zero remoteResponseTime means the local clock is used. Otherwise, with remote 10000,
		// request 1000, response 1200 and now 1500, the result is 10000 + 1500 - 1100 = 10400.
		return  requestTimeInfo.remoteResponseTime == 0 ? System.currentTimeMillis() :  requestTimeInfo.remoteResponseTime + System.currentTimeMillis() - (requestTimeInfo.localRequestTime + requestTimeInfo.localResponseTime) / 2;
		
	}

}
