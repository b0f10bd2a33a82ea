/*
 * Declares a disposable binding with a readable, writable, typed value and an observable of
 * changes.
 */
package com.renrovo.commons.binding.interfaces;

import com.renrovo.commons.common.ILoggable;
import com.renrovo.commons.reactive.IDisposable;
import com.renrovo.commons.reactive.IObservable;

public interface IBinding extends IDisposable, ILoggable {
	
	/**
	 * A unique instance, told apart from real values by reference.
	 */
	public static Object noValue = new Object();
	
	void setValue(Object value);
	
	public Object getValue();
	
	public Class<?> getType();
	
	public boolean hasChanges();
	
	public IObservable<Object> getChanges();	
}
