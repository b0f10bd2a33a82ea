/*
 * Callback interface that consumes one value of type T and returns nothing.
 */
package com.renrovo.commons.reactive;

public interface Action<T> {
	public abstract void invoke(T obj);
}
