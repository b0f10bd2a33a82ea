package com.renrovo.commons.reactive;

/**
 * An IDisposable with nothing to release.
 */
public class Disposable implements IDisposable {

	@Override
	public void dispose() {
	}
}
