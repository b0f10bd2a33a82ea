/*
 * One-way binding converter that returns the first Item in a list carrying the CURRENT state tag.
 */
package com.renrovo.pocket.converters;

import com.renrovo.commons.binding.converters.IValueConverter;
import com.renrovo.commons.binding.interfaces.IBinding;
import com.renrovo.pocket.data.States;
import com.renrovo.tdmf.Item;

import java.util.List;
import java.util.Locale;

// Finds in a list of items the one tagged as current (isCurrent)
public class FindCurrentItem implements IValueConverter {

    @Override
    public Object convert(Object value, Class<?> targetType, Object parameter, Locale culture) {
        if (value instanceof List) {
            for (Object item : (List<?>) value) {
                // Entries that are not Items are skipped. The method returns null when the value
                // is not a list or when no entry matches.
                if (item instanceof Item && ((Item) item).hasTag(States.CURRENT))
                    return item;
            }
        }
        return null;
    }

    @Override
    public Object convertBack(Object value, Class<?> targetType, Object parameter, Locale culture) {
        // Returns IBinding.noValue, so the conversion works only one way.
        return IBinding.noValue;
    }
}
