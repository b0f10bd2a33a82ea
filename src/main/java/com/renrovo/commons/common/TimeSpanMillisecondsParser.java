/*
 * Converts a time span string to whole milliseconds, in clock form of up to hours, minutes and
 * seconds, or as plain seconds, either with up to three fraction digits. A leading minus is
 * stripped and applied to the result only when acceptNegative is true; otherwise it makes the
 * pattern fail. Null or malformed input raises IllegalArgumentException.
 */
package com.renrovo.commons.common;

import android.content.Context;

import com.renrovo.commons.ioc.IInjector;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TimeSpanMillisecondsParser implements ITimeParser {

    // [[h]h:][mm:]ss[.fff] or plain seconds with optional fraction
    private static Pattern timePattern = Pattern
            .compile(
                    "^((([0-1]?[0-9])|([2][0-3])):)?(([0-5][0-9]):)?([0-5][0-9])(\\.\\d{1,3})?$|^\\d+(\\.\\d{1,3})?$",
                    Pattern.CASE_INSENSITIVE);

    @IInjector.Inject
    private Context context;

    @IInjector.Inject
    private IProductLogger divaLogger;


    @Override
    public Integer parseTime(String content, boolean acceptNegative)
            throws IllegalArgumentException {

        if (content == null)
            throw new IllegalArgumentException();

        boolean negativeIsAccepted = acceptNegative;
        int neg = 1;

        if (negativeIsAccepted) {
            if (content.startsWith("-")) {
                neg = -1;
                content = content.substring(1);
            }
        }

        Matcher matcher = timePattern.matcher(content);
        // Empty input already fails the pattern, since both alternatives need digits.
        if (!matcher.find() || content.equals("") || content.startsWith("-"))
            throw new IllegalArgumentException();

        int result = 0;
        String[] stringMilliseconds = content.split("[.]");
        String milliseconds;

        if (stringMilliseconds.length == 1) {
            milliseconds = "0";
        } else {
            milliseconds = stringMilliseconds[1];
        }

        // The fraction digits are read as a fraction of a second: "25" becomes ".25", giving 250
        // ms.
        int millisecondsToAdd = (int) (this.safeFloat(milliseconds) * 1000);

        String[] strings = stringMilliseconds[0].split("[:]");
        // Arrays.asList is a view over strings, so the reverse also reorders strings itself, which
        // the loop below relies on.
        List<String> reversedStrings = Arrays.asList(strings);
        Collections.reverse(reversedStrings);

        // parts are now ordered seconds, minutes, hours
        if (strings.length == 1)
            result = result + this.safeInt(strings[0]) * 1000;
        else {
            for (int i = 0; i < strings.length; i++) {

                int check = this.safeInt(strings[i]);
                // Each part is weighted by 60 to the power of its index. For example, "1:02:03.25"
                // gives 3*1000 + 2*60000 + 1*3600000 = 3723000, plus 250 ms, for 3723250.
                result = (int) (result + check * (1000 * Math.pow(60, i)));
            }
        }

        result = (result + millisecondsToAdd) * neg;

        return result;
    }


    private int safeInt(String number) {
        // Digit runs too long for int make parseInt throw NumberFormatException, itself an
        // IllegalArgumentException.
        return Integer.parseInt(number);
    }

    private float safeFloat(String number) {
        return Float.parseFloat("." + number);
    }

}
