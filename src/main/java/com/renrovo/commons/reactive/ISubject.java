/*
 * Observer, observable and disposable in one type; SmartPullCollection pushes events into one and
 * hands out subscriptions to it.
 */
package com.renrovo.commons.reactive;

public interface 	ISubject<T> extends IObserver<T>, IObservable<T>, IDisposable{

}
