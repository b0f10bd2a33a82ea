/*
 * Lookup side of the extension service: returns the parser registered under an id.
 */
package com.renrovo.tdmf;

import com.renrovo.commons.common.IParser;

public interface ITDMFExtensionProvider {
	IParser<?> find( String id );
}
