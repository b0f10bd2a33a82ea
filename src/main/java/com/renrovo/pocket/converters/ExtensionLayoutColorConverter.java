/*
 * Turns a color named in an item's Layout extension into a parsed color. The bound value is the
 * extensions map and the parameter holds the color name.
 */
package com.renrovo.pocket.converters;

import com.renrovo.commons.binding.converters.IValueConverter;
import com.renrovo.pocket.extensions.Layout;
import com.renrovo.pocket.utils.Utils;

import java.util.Locale;
import java.util.Map;

public class ExtensionLayoutColorConverter implements IValueConverter {
    String defaultColor = "0,0,0,0";
    @Override
    public Object convert(Object o, Class<?> aClass, Object o1, Locale locale) {

        Map<String, Object> extensions = (Map<String, Object>) o;
        String theParam = (String)o1;
        // Only the first comma-separated token is used, trimmed, so a parameter of "background,
        // text" looks up background.
        String[] arrayOfString = theParam.split(",");

        String color = ((Layout)extensions.get("Layout")).getColorFromLayout(arrayOfString[0].trim());

        // A missing or empty color falls back to defaultColor.
        if (color == null || color.equals("")) {
            return Utils.parseColorFromString(defaultColor);
        }

        return Utils.parseColorFromString(color);
    }

    @Override
    public Object convertBack(Object o, Class<?> aClass, Object o1, Locale locale) {
        return null;
    }
}
