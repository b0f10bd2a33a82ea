/*
 * A readable and writable value with a runtime type, a change flag and an observable of its
 * changes.
 */
package com.renrovo.binding.interfaces;

import com.renrovo.common.ILoggable;
import com.renrovo.reactive.IDisposable;
import com.renrovo.reactive.IObservable;

public interface IBinding extends IDisposable, ILoggable {
	/**
	 * Shared sentinel object; only its identity matters, so compare it by reference.
	 */
	public static final Object noValue = new Object();
	public Object getValue();
	public void setValue(Object value);
	public Class<?> getType();
	public boolean hasChanges();
	public IObservable<Object> getChanges();
}
