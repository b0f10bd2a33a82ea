/*
 * A push collection can be iterated, observed for change events, and disposed.
 */
package com.renrovo.commons.pushengine;

import com.renrovo.commons.reactive.IDisposable;
import com.renrovo.commons.reactive.IObservable;

public interface IPushCollection<T> extends Iterable<T>, IObservable<CollectionEvent<T>>, IDisposable
{
}
