/*
 * Function that maps a value of type T to a result of type T1.
 */
package com.renrovo.commons.reactive;

public interface Func<T, T1> {
	T1 invoke(T obj);
}
