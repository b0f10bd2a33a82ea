package com.renrovo.tdmf;

import com.renrovo.common.IParser;

public interface ITDMFExtensionProvider {
	IParser<?> find( String id );
}
