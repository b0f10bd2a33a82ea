/*
 * Reports, as a boolean, whether a given URI is overridden.
 */
package com.renrovo.tdmf.interfaces;

public interface IUrlSchemaOverride {
    boolean override(String uri);
}
