/*
 * Looks up a service by its Class, optionally narrowed by a String key.
 */
package com.renrovo.pocket.interfaces;

public interface IServiceLocator {
    public <T> T getService(Class<T> clz);
    public <T> T getService(Class<T> clz, String key);
}
