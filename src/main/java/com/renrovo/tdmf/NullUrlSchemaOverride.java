/*
 * Supplies one shared URL override that never overrides: override returns false for every URL.
 */
package com.renrovo.tdmf;

import com.renrovo.tdmf.interfaces.IUrlSchemaOverride;

public final class NullUrlSchemaOverride
		implements IUrlSchemaOverride {

    private NullUrlSchemaOverride() {

    }

    public final static IUrlSchemaOverride instance = new NullUrlSchemaOverride();

	@Override
	public boolean override(String url)
	{
		return false;
	}
}
