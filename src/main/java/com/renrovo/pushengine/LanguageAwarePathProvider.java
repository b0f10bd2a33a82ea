package com.renrovo.pushengine;

import java.util.Map;

/**
 * Extension of PathProvider adding support for language
 *
 */
public class LanguageAwarePathProvider extends PathProvider {
	
	private String cultureExt;
	
	/**
	 * Constructor
	 * @param root
	 */
	public LanguageAwarePathProvider(String root) {
		super(root);
		
		this.cultureExt = "";
	}
	
	/**
	 * Constructor
	 * @param root
	 * @param aliases
	 */
	public LanguageAwarePathProvider(String root, Map<String, String> aliases) {
		super(root, aliases);
		
		this.cultureExt = "";
	}	
	
	/**
	 * Constructor
	 * @param root
	 * @param aliases
	 * @param splits
	 */
	public LanguageAwarePathProvider(String root, Map<String, String> aliases, String splits) {
		super(root, aliases, splits);
		
		this.cultureExt = "";
	}
	
	/**
	 * Constructor
	 * @param root
	 * @param aliases
	 * @param splits
	 * @param culture
	 */
	public LanguageAwarePathProvider(String root, Map<String, String> aliases, String splits, String culture) {
		super(root, aliases, splits);
		
		this.cultureExt = "";
		
		if (culture != "")
			this.cultureExt += culture;		
	}
	
	@Override
	protected String buildScope(String scopeString) {
		// The culture is appended before aliasing and encoding, so alias keys must include it. For
		// example, scope news with culture it looks up newsit.
		return super.buildScope(scopeString + this.cultureExt);
	}	
}
