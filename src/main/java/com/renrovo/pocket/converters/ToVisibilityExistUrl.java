/*
 * Maps a bound Item to a view visibility: VISIBLE when its Url is anything but the empty string,
 * and GONE for other items or for any value that is not an Item. convertBack returns
 * IBinding.noValue.
 */
package com.renrovo.pocket.converters;

import android.view.View;

import com.renrovo.commons.binding.converters.IValueConverter;
import com.renrovo.commons.binding.interfaces.IBinding;
import com.renrovo.tdmf.Item;

import java.util.Locale;

public class ToVisibilityExistUrl implements IValueConverter
{
    public Object convert(Object value, Class<?> reqType, Object parameter, Locale culture)
    {
        if (value instanceof Item)
        {
            Item item = (Item) value;
            if (!item.Url.equals(""))
                return View.VISIBLE;
        }
        return View.GONE;
    }

    public Object convertBack(Object value, Class<?> reqType, Object parameter, Locale culture)
    {
        return IBinding.noValue;
    }

}
