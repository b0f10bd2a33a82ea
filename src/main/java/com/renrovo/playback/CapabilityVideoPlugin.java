package com.renrovo.playback;

/**
 * Capabilities a behavior checks through askCapabilityVideoPlugin before deciding how to suspend
 * or resume.
 */
public enum CapabilityVideoPlugin {
	backgroungPersistence,//is the configurated plugin support background playback
	supportDeferredStart//is the configurated plugin support deferred start playback
}
