/*
 * Hides a container while the view model is loading or when the section named by the parameter has
 * no items. Any other input, including a null parameter, shows it.
 */
package com.renrovo.pocket.converters;

import android.view.View;

import com.renrovo.commons.binding.converters.IValueConverter;
import com.renrovo.tdmf.TDMFViewModel;

import java.util.Locale;

public class ContainerVisibility implements IValueConverter {

    @Override
    public Object convert(Object o, Class<?> aClass, Object o1, Locale locale) {
        if (o instanceof TDMFViewModel && o1 != null) {
            TDMFViewModel viewModel = (TDMFViewModel) o;
            if (viewModel.isLoading()) {
                return View.GONE;
            }
            String sectionName = (String) o1;
            // The section lookup result is dereferenced directly, so the named section must exist
            // in the message.
            if (    viewModel.getMessage().getSection(sectionName).getItems() == null ||
                    viewModel.getMessage().getSection(sectionName).getItems().size() == 0) {
                return View.GONE;
            }
        }
        return View.VISIBLE;
    }

    @Override
    public Object convertBack(Object o, Class<?> aClass, Object o1, Locale locale) {
        return null;
    }

}
