package com.renrovo.commons.reactive;

/**
 * Runs the actions one after the other on a background thread of its own.
 */
public class SingleThreadScheduler extends ThreadPoolScheduler {

	public SingleThreadScheduler() {
		// A size of one keeps the actions strictly one after another.
		super(1);
	}

	public static SingleThreadScheduler newInstance() {
		return new SingleThreadScheduler();
	}
}
