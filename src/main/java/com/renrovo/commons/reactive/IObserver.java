/*
 * Receives values through onNext and the end of a stream through onError or onCompleted.
 */
package com.renrovo.commons.reactive;

public interface IObserver<T> {
	public void onNext(T obj);
	public void onError(Exception exc);
	public void onCompleted();
}
