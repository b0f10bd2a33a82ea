/*
 * Declares how an object is registered as a resource under a key.
 */
package com.renrovo.commons.binding.interfaces;

public interface IResourceRegistry {
	
	public void registerResource(String key, Object object);

}
