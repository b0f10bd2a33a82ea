/*
 * Push collection parser that also maps string keys to type classes.
 */
package com.renrovo.core.interfaces;

public interface IParametericPushCollectionParser extends  IPushCollectionParser {
    public void addTypeClass(String key, Class typeClass);
}
