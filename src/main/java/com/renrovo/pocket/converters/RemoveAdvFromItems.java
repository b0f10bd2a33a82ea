/*
 * Copies a bound item list into a new list, leaving out every item that has the "hasAdvertising"
 * behavior. A value that is not a List yields an empty list, and the input list is left unchanged.
 * Conversion back yields null.
 */
package com.renrovo.pocket.converters;

import com.renrovo.commons.binding.converters.IValueConverter;
import com.renrovo.tdmf.Item;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class RemoveAdvFromItems implements IValueConverter {

    @Override
    public Object convert(Object value, Class<?> targetType, Object parameter, Locale culture) {
        List<Item> output = new ArrayList<>();

        if (value instanceof List<?>) {
            // The cast is unchecked, so an element that is not an Item only fails when it is
            // assigned inside the loop.
            @SuppressWarnings("unchecked")
            List<Item> input = (List<Item>) value;

            for (int i=0; i<input.size(); i++) {
                Item item = input.get(i);
                if (!item.hasBehavior(("hasAdvertising"))) {
                    output.add(item);
                }
            }
        }
        return output;
    }

    @Override
    public Object convertBack(Object value, Class<?> targetType, Object parameter, Locale culture) {
        return null;
    }
}
