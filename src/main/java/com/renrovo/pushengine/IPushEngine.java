package com.renrovo.pushengine;

import com.renrovo.common.IParser;

import java.lang.reflect.Type;

/**
 * Interface that returns a collection that is auto-updated with the changes happening on the server
 *
 */
public interface IPushEngine {

	public abstract <T> IPushCollection<T> getCollection(String scope, String subject, Class<T> type);

	/**
	 * Parsers are keyed by type. getCollection looks up the parser registered for the class it is
	 * given.
	 */
	public abstract <T> void registerParser(Type type, IParser<T> parser);

}
