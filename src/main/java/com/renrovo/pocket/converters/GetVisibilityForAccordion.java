/*
 * Shows an accordion part only when the value at position 3 of a category's decoded Description
 * equals the parameter ignoring case. It replaces the template's key lookup with that fixed
 * position.
 */
package com.renrovo.pocket.converters;

import android.view.View;

import com.renrovo.pocket.extensions.datatypes.EncodedArrayParsingData;
import com.renrovo.pocket.extensions.datatypes.TimeDurationParsingData;
import com.renrovo.pocket.utils.AccordionEncodingUtils;
import com.renrovo.tdmf.Category;

import java.util.Locale;

public class GetVisibilityForAccordion extends GetDataFromEncodedArrayTemplate {

    @Override
    public Object convert(Object input, Class<?> targetType, Object parameter, Locale locale) {
        Category category = (Category) input;
        String[] converted = AccordionEncodingUtils.extractValuesFromEncoded(category.Description);
        // Fewer than three decoded values, a null value or a non-string parameter all hide the
        // view.
        if (converted.length >= 3){
            String num = AccordionEncodingUtils.parseCorrectValueFrom(converted, 3);
            if (parameter != null && parameter instanceof String && num != null){
                if (num.equalsIgnoreCase((String) parameter))
                    return View.VISIBLE;
            }
        }

        return View.GONE;
    }

    @Override
    EncodedArrayParsingData getParsingDataType() {
        return new TimeDurationParsingData();
    }
}
