/*
 * Callback that takes one argument and returns nothing.
 */
package com.renrovo.reactive;

public interface Action<T> {
	public void invoke(T arg);
}
