/*
 * Works like the Item visibility converter, but the value is a list of Items and the parameter is
 * the index of the one to test. It returns VISIBLE only when the value is a List, the parameter is
 * a String, the index is below the list size and that item's Url is not empty; everything else
 * gives GONE.
 */
package com.renrovo.pocket.converters;

import android.view.View;

import com.renrovo.commons.binding.converters.IValueConverter;
import com.renrovo.commons.binding.interfaces.IBinding;
import com.renrovo.tdmf.Item;

import java.util.List;
import java.util.Locale;

public class ToVisibilityExistUrlForCurrentItem implements IValueConverter
{
    private Integer position;
    public Object convert(Object value, Class<?> reqType, Object parameter, Locale culture)
    {
        if (value instanceof List)
        {
            List<Item> items = (List<Item>) value;
            if(parameter instanceof String){
                // The parameter must be decimal digits, so "2" selects the third item. A
                // non-numeric string makes Integer.valueOf throw NumberFormatException.
                position = Integer.valueOf((String) parameter);

                if(items.size() > position){
                    Item item = items.get(position);
                    if (!item.Url.equals(""))
                        return View.VISIBLE;
                }
            }
        }
        return View.GONE;
    }

    public Object convertBack(Object value, Class<?> reqType, Object parameter, Locale culture)
    {
        return IBinding.noValue;
    }

}
