package com.renrovo.commons.tdmf;

import com.renrovo.commons.common.IParser;

/**
 * Lookup side of the extension parsers, queried by key while parsing messages.
 */
public interface ITDMFExtensionProvider {

	/**
	 * Finds a parser for specified extension key 
	 * 
	 * @param extensionKey the extensionKey for which to find a parser 
	 * @return null if no parser has been set for given key
	 */
	public IParser<?> find(String extensionKey);
}
