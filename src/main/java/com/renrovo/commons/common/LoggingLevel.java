package com.renrovo.commons.common;

/**
 * Detail levels of the product log, from none to the most detailed.
 * A message of a level is delivered when the configured level's value is at least the message level's value.
 */
public enum LoggingLevel {
	NONE(0),
	STANDARD(1),
	DETAILED(2),
	VERBOSE(3),
	DEBUG(4);

	private final int value;

	LoggingLevel(int value) {
		this.value = value;
	}

	public int getValue() {
		return this.value;
	}
}
