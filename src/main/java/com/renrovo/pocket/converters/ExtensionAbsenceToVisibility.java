/*
 * Shows a view only when the bound item lacks the extension named by the parameter; non-item
 * values are hidden.
 */
package com.renrovo.pocket.converters;

import android.view.View;

import com.renrovo.commons.binding.converters.IValueConverter;
import com.renrovo.commons.binding.interfaces.IBinding;
import com.renrovo.tdmf.Item;

import java.util.Locale;

public class ExtensionAbsenceToVisibility  implements IValueConverter{

    @Override
    public Object convert(Object value, Class<?> aClass, Object o1, Locale locale){
        if ( value instanceof Item ){
            Item item = (Item)value;
            if ( ! item.Extensions.containsKey(o1) )
                return View.VISIBLE;
        }
        return View.GONE;
    }

    @Override
    public Object convertBack(Object o, Class<?> aClass, Object o1, Locale locale) {
        // The reverse direction yields the binding library's no-value marker.
        return IBinding.noValue;
    }
}
