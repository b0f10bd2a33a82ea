/*
 * Settings contract that writes by String key and reads by resource id or by key with a default.
 */
package com.renrovo.pocket.interfaces;

public interface ISettingsManager {
    public void setValue(String key, Object value);
    public <T> T getValue(int idresource);
    public <T> T getValue(String key, T defaultValue);
}
