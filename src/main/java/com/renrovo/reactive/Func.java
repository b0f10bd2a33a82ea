/*
 * Function that maps a T value to a T1 result.
 */
package com.renrovo.reactive;

public interface Func<T, T1> {
	public T1 invoke(T value);
}
