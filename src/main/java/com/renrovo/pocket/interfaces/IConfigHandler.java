/*
 * Contract for a component that supplies its configuration as a single String.
 */
package com.renrovo.pocket.interfaces;

public interface IConfigHandler {
    public String getConfig();
}
