package com.renrovo.commons.tdmf;

import com.renrovo.commons.common.IParser;

/**
 * Parsers registered here are looked up by the same key during parsing.
 */
public interface ITDMFExtensionRegistry {

	/**
	 * Registers a parser for specified extension key 
	 * 
	 * @param extensionKey the extensionKey for which to register a parser
	 * @param parser the parser to register
	 */
	public void register(String extensionKey, IParser<?> parser);
}
