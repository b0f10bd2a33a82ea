/*
 * Looks up a resource object by its string key.
 */
package com.renrovo.binding.interfaces;

public interface IResourceProvider {
	public Object find(String key);
}
