/*
 * Contract for an ad-server plugin: init registers the break type, a player muter and completion
 * callbacks, and then start or preload runs the break with the ad id, name, language and list of
 * ad tags.
 */
package com.renrovo.advertising;

import java.util.List;

/**
 * The Interface of Ad Server Plugin
 */
public interface IVideoAdvertising
{
	public interface OnVideoAdvertisingComplete
	{
		void onAdvertisingComplete();
	}

	public interface OnVastPreloaded
	{
		void onVastPreloaded();
	}

	void init(String type, IPlayerMuter playerMuter,
						   OnVideoAdvertisingComplete onVideoAdvertisingComplete);

	/**
	 * This form of init also takes a callback fired when a preloaded VAST is ready.
	 */
	void init(String type, IPlayerMuter playerMuter,
			  OnVideoAdvertisingComplete onVideoAdvertisingComplete,
			  OnVastPreloaded onVastPreloaded);

	void startWithParameters(String type, final String id, final String name, final String lang,
									  List<String> parameters);

	void preloadWithParameters(String type, final String id, final String name, final String lang,
			List<String> parameters);
}
