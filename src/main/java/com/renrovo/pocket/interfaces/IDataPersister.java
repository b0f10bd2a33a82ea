/*
 * Generic contract that stores values by String key; each read supplies a fallback value.
 */
package com.renrovo.pocket.interfaces;

public interface IDataPersister<T> {
    public void setValue(String keyName, T value);
    public T getValue(String keyName, T emptyValue);
}
