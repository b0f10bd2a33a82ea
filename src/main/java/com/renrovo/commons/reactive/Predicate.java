/*
 * A Func that maps a value to a Boolean test result.
 */
package com.renrovo.commons.reactive;

public interface Predicate<T> extends Func<T, Boolean> {
}
