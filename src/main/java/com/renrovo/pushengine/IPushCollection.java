package com.renrovo.pushengine;

import com.renrovo.reactive.IDisposable;
import com.renrovo.reactive.IObservable;

/**
 * Interface used to represent a collection of pulled item
 *
 * @param <T> type of the items of the collection
 */
public interface IPushCollection<T> extends Iterable<T>, IObservable<CollectionEvent<T>>, IDisposable {

}
