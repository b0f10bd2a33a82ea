/*
 * Pairs a MediaTrackingParameters key with a string value in public fields.
 */
package com.renrovo.playback;

public class PlayerInfo {
	public MediaTrackingParameters keyInfo;
	public String valueInfo;

	public PlayerInfo(MediaTrackingParameters key, String value) {
		keyInfo = key;
		valueInfo = value;
	}
}
