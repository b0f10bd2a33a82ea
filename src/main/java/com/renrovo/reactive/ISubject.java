/*
 * Combines observer, observable and disposable, so one object can receive and publish a stream.
 */
package com.renrovo.reactive;

public interface ISubject<T> extends IObserver<T>, IObservable<T>, IDisposable {
}
