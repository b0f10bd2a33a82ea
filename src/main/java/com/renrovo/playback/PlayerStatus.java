/*
 * Lists the lifecycle states of a player, plus four predicates that each test membership in a
 * fixed EnumSet. The sets overlap: Paused satisfies all four predicates, while VideoReady
 * satisfies only isActivePlayback.
 */
package com.renrovo.playback;

import java.util.EnumSet;

public enum PlayerStatus {
	Error, 
	Reset, 
	WaitingView, 
	Preparing, 
	Prepared, 
	VideoReady,
	Playing, 
	Paused, 
	PlaybackCompleted, 
	PlaybackStopped;

	public boolean isPreparingForPlayback() {
		return EnumSet.of(WaitingView, Preparing, Prepared, Playing, Paused, PlaybackCompleted).contains(this);
	}

	public boolean isPreparedForPlayback() {
		return EnumSet.of(Prepared, Playing, Paused, PlaybackCompleted, PlaybackStopped).contains(this);
	}
	
	/**
	 * Is true for Paused, PlaybackCompleted, PlaybackStopped, Error, Reset and WaitingView.
	 */
	public boolean isNotPreparedAndPreparingAndPlaying() {
		return EnumSet.of(Paused, PlaybackCompleted, PlaybackStopped, Error, Reset, WaitingView).contains(this);
	}
	
	public boolean isActivePlayback() {
		return EnumSet.of(Playing, Paused, VideoReady).contains(this);
	}

}
