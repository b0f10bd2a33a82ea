/*
 * Returns the Title of the list item at the index given as a string parameter. It returns null
 * when the list is empty, the parameter is not a string, or the entry or its title is null.
 */
package com.renrovo.pocket.converters;

import com.renrovo.commons.binding.converters.IValueConverter;
import com.renrovo.tdmf.Item;

import java.util.List;
import java.util.Locale;

public class GetTitleForItem implements IValueConverter {
    private Integer position;

    @Override
    public Object convert(Object inputList, Class<?> targetType, Object parameter, Locale locale) {
        try {
            final List<Item> mList = (List<Item>) inputList;
            if (mList != null && mList.size() > 0 && parameter instanceof String) {
                // Parsing failures and out-of-range indexes throw, and the catch below turns them
                // into null.
                position = Integer.valueOf((String) parameter);
                if (mList.size() >= position && mList.get(position) != null)
                    if (mList.get(position).Title != null)
                        return mList.get(position).Title;
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }

    @Override
    public Object convertBack(Object o, Class<?> aClass, Object o1, Locale locale) {
        return null;
    }

}
