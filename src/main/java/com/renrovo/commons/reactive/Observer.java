/*
 * Base observer needing only onNext; errors and completion are ignored unless overridden.
 */
package com.renrovo.commons.reactive;

public abstract class Observer<T> implements IObserver<T> {

	@Override
	public abstract void onNext(T obj);

	@Override
	public void onError(Exception exc) {
	}

	@Override
	public void onCompleted() {
	}
}
