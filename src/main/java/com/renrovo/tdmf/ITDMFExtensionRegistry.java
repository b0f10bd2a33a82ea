/*
 * Registration side of the extension service: stores a parser under an id.
 */
package com.renrovo.tdmf;

import com.renrovo.commons.common.IParser;

public interface ITDMFExtensionRegistry {
	void register( String id, IParser<?> parser );	
}
