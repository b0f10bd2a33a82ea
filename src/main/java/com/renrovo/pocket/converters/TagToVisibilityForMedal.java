/*
 * Shows a view when the bound Item has the state named by the String parameter. It gives View.GONE
 * otherwise, including for a null or non-String parameter or a value that is not an Item. The
 * check uses hasState, not hasTag. Conversion back reports no value.
 */
package com.renrovo.pocket.converters;

import android.view.View;

import com.renrovo.commons.binding.converters.IValueConverter;
import com.renrovo.commons.binding.interfaces.IBinding;
import com.renrovo.tdmf.Item;

import java.util.Locale;

public class TagToVisibilityForMedal implements IValueConverter {

    public TagToVisibilityForMedal() {}

    @Override
    public Object convert(Object value, Class<?> tClass, Object parameter, Locale locale) {
        if (value instanceof Item && parameter != null && parameter instanceof String) {
            Item item = (Item) value;
            return item.hasState((String)(parameter)) ? View.VISIBLE : View.GONE;
        } else {
            return View.GONE;
        }
    }

    @Override
    public Object convertBack(Object value, Class<?> tClass, Object parameter, Locale locale) {
        return IBinding.noValue;
    }



}
