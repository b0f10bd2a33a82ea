/*
 * Registers a value converter under a string key.
 */
package com.renrovo.binding.converters;

public interface IValueConverterRegistry {
    public void registerConverter(String key, IValueConverter value);
}
