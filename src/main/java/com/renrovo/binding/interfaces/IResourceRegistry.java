/*
 * Stores a resource object under a string key.
 */
package com.renrovo.binding.interfaces;

public interface IResourceRegistry {
    public void registerResource(String key, Object value);
}
