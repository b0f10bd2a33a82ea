/*
 * Generic contract that turns string content into a value of type T.
 */
package com.renrovo.common;

public interface IParser<T> {
	public T parse(String content);
}
