package com.renrovo.commons.reactive;

/**
 * Push source of values for IObserver subscribers.
 */
public interface IObservable<T> {
	/**
	 * Subscribes an observer to the observable sequence and returns a disposable object
	 * which can be used to dispose the observer.
	 * @param observer the observer to register
	 * @return disposable object that allows to remove the registration
	 */
	public IDisposable subscribe(IObserver<T> observer);
}
