/*
 * A PathProvider with the same three constructors; its scope building defers unchanged to the
 * parent, so it produces the same paths as PathProvider.
 */
package com.renrovo.commons.pushengine;

import java.util.Map;

public class LanguageAwarePathProvider extends PathProvider {

	public LanguageAwarePathProvider(String root, Map<String, String> aliases,
			String splits) {
		super(root, aliases, splits);
	}

	public LanguageAwarePathProvider(String root, Map<String, String> aliases) {
		super(root, aliases);
	}

	public LanguageAwarePathProvider(String root) {
		super(root);
	}

	private String cultureExt = "";
	
	@Override
	protected String buildScope(String scopeString) {
		return super.buildScope(scopeString);
	}

}
