/*
 * Backs ISettingsManager with two Android stores. Writes and keyed reads go to the activity's
 * default shared preferences, while reads by id pick the resource getter from the resource's type
 * name.
 */
package com.renrovo.pocket.io;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;

import com.renrovo.pocket.interfaces.ISettingsManager;

import java.util.Map;

/*
 * Settings come from two places: the app resources (read only, by resource id)
 * and the default shared preferences (by key), the same preferences the
 * push settings screen writes.
 */
public class SettingsManager implements ISettingsManager {
    private final Resources resources;
    private final SharedPreferences preferences;

    public SettingsManager(Activity activity) {
        this.resources = activity.getResources();
        this.preferences = PreferenceManager.getDefaultSharedPreferences(activity);
    }

    @Override
    public void setValue(String key, Object value) {
        SharedPreferences.Editor editor = preferences.edit();
        // Booleans and Integers keep their type. Any other value is cast to String, so other types
        // throw ClassCastException and null is passed to putString.
        if (value instanceof Boolean)
            editor.putBoolean(key, (Boolean) value);
        else if (value instanceof Integer)
            editor.putInt(key, (Integer) value);
        else
            editor.putString(key, (String) value);
        // commit writes synchronously on the calling thread.
        editor.commit();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getValue(int idresource) {
        String type = resources.getResourceTypeName(idresource);
        Object value;
        // Example: an id whose type name is "bool" yields a Boolean and one named "integer" yields
        // an Integer; every other type is read as a string.
        if (type.equals("bool"))
            value = resources.getBoolean(idresource);
        else if (type.equals("integer"))
            value = resources.getInteger(idresource);
        else
            value = resources.getString(idresource);
        return (T) value;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getValue(String key, T defaultValue) {
        Map<String, ?> values = preferences.getAll();
        // getAll tells an absent key, which returns defaultValue, apart from a stored value.
        // Because the cast is unchecked, T must match the stored type or the caller gets a
        // ClassCastException.
        return values.containsKey(key) ? (T) values.get(key) : defaultValue;
    }
}
