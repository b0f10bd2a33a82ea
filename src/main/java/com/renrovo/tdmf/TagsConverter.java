/*
 * One-way binding converter: convert treats the value as an Item and returns whether it has the
 * tag named by the parameter's string form, while convertBack yields null.
 */
package com.renrovo.tdmf;

import com.renrovo.commons.binding.converters.IValueConverter;

import java.util.Locale;

public class TagsConverter implements IValueConverter {
    @Override
    public Object convert(Object value, Class<?> targetType, Object parameter, Locale culture) {
        Item item = (Item)value;
        return item.hasTag(parameter.toString());
    }

    @Override
    public Object convertBack(Object value, Class<?> targetType, Object parameter, Locale culture) {
        return null;
    }
}
