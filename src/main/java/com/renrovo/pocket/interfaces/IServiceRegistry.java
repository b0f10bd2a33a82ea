/*
 * Registers a service object under a Class, optionally with a String key.
 */
package com.renrovo.pocket.interfaces;

public interface IServiceRegistry {
    public void registerService(Class<?> clz, Object service);
    public void registerService(Class<?> clz, Object service,String key);    
}
