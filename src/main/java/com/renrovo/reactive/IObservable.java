/*
 * Source that registers an observer and returns a handle for unsubscribing.
 */
package com.renrovo.reactive;

public interface IObservable<T> {
	public IDisposable subscribe(IObserver<T> observer);
}
