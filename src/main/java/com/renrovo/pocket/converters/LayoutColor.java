/*
 * Converts a bound colour string into an Android colour int, falling back to a colour given in the
 * binding parameter when parsing fails. The parameter counts as a fallback only when it contains
 * "#". If it does not, or if reading it throws first, the result is white. parseColorFromString
 * accepts a "#" form with alpha first, or a comma-separated "r,g,b,alpha" form.
 */
package com.renrovo.pocket.converters;

import android.graphics.Color;

import com.renrovo.commons.binding.converters.IValueConverter;
import com.renrovo.pocket.utils.Utils;

import java.util.Locale;

public class LayoutColor implements IValueConverter {
    @Override
    public Object convert(Object value, Class<?> targetType, Object parameter, Locale culture) {
        int color;
        String colorDefault = "";
        String colorPrefix = "#";
        // Any exception in this block lands in the catch below, including a failed cast or a
        // malformed or short colour string.
        try{
            String wanted_color = (String) value;

            String dummy = (String) parameter;

            // A parameter without "#" leaves colorDefault empty, so a failed parse yields white.
            if (dummy.contains(colorPrefix)) {
                colorDefault = dummy;
            }

            color = parseColorFromString(wanted_color);
        } catch(Exception ex){
            color = colorDefault.isEmpty() ? Color.WHITE : Color.parseColor(colorDefault);
        }
        return color;
    }

    @Override
    public Object convertBack(Object value, Class<?> targetType, Object parameter, Locale culture) {
        return null;
    }

    // Accepts "#AARRGGBB" or "r,g,b,alpha" with alpha between 0 and 1
    public static int parseColorFromString(String string){
        int color;
        String colorPrefix="#";
        // An empty string gives white without any parsing.
        if(string.length() > 0) {
            if (string.startsWith(colorPrefix)) {
                string.replace(colorPrefix,"");
                // The leading character is dropped and the remaining digits are split with a width
                // of 2. Each piece gets "#" put back so Integer.decode reads it as hex in the
                // order alpha, red, green, blue. For example "#80FF0000" gives alpha 128, red 255,
                // green 0 and blue 0.
                String[] colors = Utils.splitStringEvery(string.substring(1),2);

                String a = colorPrefix + colors[0];
                String r = colorPrefix + colors[1];
                String g = colorPrefix + colors[2];
                String b = colorPrefix + colors[3];

                Integer a_value = Integer.decode(a);
                Integer b_value = Integer.decode(b);
                Integer g_value = Integer.decode(g);
                Integer r_value = Integer.decode(r);

                color = Color.argb(a_value.intValue(), r_value.intValue(), g_value.intValue(), b_value.intValue());
            } else {
                // Alpha is the fourth field scaled from 0..1 to 0..255 and truncated. So
                // "255,0,0,0.5" gives red 255 with alpha 127, since 0.5 * 255 = 127.5 truncates to
                // 127.
                String[] colors = string.split(",");
                int a = (int) (Double.parseDouble(colors[3]) * 255);
                int r = Integer.parseInt(colors[0]);
                int g = Integer.parseInt(colors[1]);
                int b = Integer.parseInt(colors[2]);
                color = Color.argb(a, r, g, b);
            }
        } else {
            color = Color.WHITE;
        }
        return color;
    }
}
