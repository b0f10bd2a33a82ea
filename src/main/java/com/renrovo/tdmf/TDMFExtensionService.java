/*
 * Maps extension keys to parsers: register stores or replaces the parser for a key, and find looks
 * it up.
 */
package com.renrovo.tdmf;

import com.renrovo.commons.common.DefaultValueMap;
import com.renrovo.commons.common.IParser;

import java.util.Map;

public class TDMFExtensionService implements ITDMFExtensionRegistry, ITDMFExtensionProvider {

	private final Map<String, IParser<?>> parsers = new DefaultValueMap<>();

	@Override
	public IParser<?> find(String extensionKey) {
		return parsers.get(extensionKey);
	}

	@Override
	public void register(String extensionKey, IParser<?> parser) {
		parsers.put(extensionKey, parser);
	}
}
