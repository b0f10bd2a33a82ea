/*
 * Hands out typed push collections per scope and subject, and accepts parsers for item types.
 */
package com.renrovo.commons.pushengine;

import com.renrovo.commons.common.IParser;

import java.lang.reflect.Type;

public interface IPushEngine
{
	<T> IPushCollection<T> getCollection(String scope, String subject, Class<T> type);
	
	<T> void registerParser(Type type, IParser<T> parser);
}
