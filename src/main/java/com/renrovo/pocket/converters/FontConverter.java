/*
 * Maps a font name given as the binding parameter to a typeface from the map supplied at
 * construction. The bound value itself is ignored, and an unknown name yields null.
 */
package com.renrovo.pocket.converters;

import android.graphics.Typeface;

import com.renrovo.commons.binding.converters.IValueConverter;

import java.util.Locale;
import java.util.Map;

public class FontConverter implements IValueConverter {

    private Map<String, Typeface> typefaces;

    public FontConverter(Map<String, Typeface> typefaces) {
        this.typefaces = typefaces;
    }

    @Override
    public Object convert(Object o, Class<?> aClass, Object o1, Locale locale) {
        return typefaces.get(o1);
    }

    @Override
    public Object convertBack(Object o, Class<?> aClass, Object o1, Locale locale) {
        return null;
    }
}
