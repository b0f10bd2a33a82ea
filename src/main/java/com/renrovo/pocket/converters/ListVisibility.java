/*
 * Decides a view's visibility from the view model's message sections. The view is visible when
 * there are no sections, or when the first section has ID "content" and holds no items. Any other
 * first section hides it. The sections array is kept in a field between calls.
 */
package com.renrovo.pocket.converters;

import android.view.View;

import com.renrovo.commons.binding.converters.IValueConverter;
import com.renrovo.commons.binding.interfaces.IBinding;
import com.renrovo.tdmf.Section;
import com.renrovo.tdmf.TDMFViewModel;

import java.util.Locale;

public class ListVisibility implements IValueConverter {
    private Section[] section;

    @Override
    public Object convert(Object value, Class<?> targetType, Object parameter, Locale culture) {
        // value must be a TDMFViewModel; anything else throws a ClassCastException.
        TDMFViewModel vm = (TDMFViewModel)value;
        section = vm.getMessage().Sections;
        // Only the first section is inspected
        if (section.length > 0) {
            if (section[0].getID().equals("content")) {
                // Items present means the view is gone, so an empty "content" section gives
                // View.VISIBLE.
                return section[0].getItems().size() > 0 ? View.GONE:View.VISIBLE;
            }
            return View.GONE;
        }
        return View.VISIBLE;
    }

    private boolean isNavigation(String inputParameter) {
        return inputParameter.equalsIgnoreCase("navigation");
    }

    @Override
    public Object convertBack(Object value, Class<?> targetType, Object parameter, Locale culture) {
        return IBinding.noValue;
    }
}
