/*
 * Declares a lookup that returns a resource object for a key.
 */
package com.renrovo.commons.binding.interfaces;

public interface IResourceProvider {
	
	public Object find(String key);
	
}
