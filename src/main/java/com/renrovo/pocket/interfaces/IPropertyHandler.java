package com.renrovo.pocket.interfaces;

/*
 * Generic property handler interface
 */

public interface IPropertyHandler {
    /**
     * Values are untyped, so callers cast the result of getValue.
     */
    public void setValue(Object value);   
    public Object getValue();
}
