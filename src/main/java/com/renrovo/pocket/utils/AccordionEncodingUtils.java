/*
 * Builds and reads pipe-delimited strings. It joins four fields with '|' and splits an encoded
 * string back into fields. It finds a key's position among the parsing keys by case-insensitive
 * match, then reads the field at that position. Reading gives an empty string when the key was not
 * found or lies past the end of the fields.
 */
package com.renrovo.pocket.utils;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.renrovo.pocket.extensions.datatypes.EncodedArrayParsingData;

public class AccordionEncodingUtils {
    private final static int KEY_NOT_FOUND = -1;

    public static String composeStringForTimeDuration(String time, String description, String offset, String statelabel){
        return String.format("%s|%s|%s|%s", time, description, offset, statelabel);
    }

    public static String parseCorrectValueFrom(@NonNull String[] values, int key) {
        String value = "";
        if (key < values.length && key != KEY_NOT_FOUND){
            value = values[key];
        }
        return value;
    }

    public static String[] extractValuesFromEncoded(String inputString){
        // String.split drops trailing empty fields, so "a|b||" yields two values, and
        // parseCorrectValueFrom returns "" for the missing positions.
        return inputString.split("\\|");
    }

    public static int getKeyFor(@Nullable String parameter, @NonNull EncodedArrayParsingData keys){
        int key = KEY_NOT_FOUND;
         for (int currentPosition = 0; currentPosition < keys.getNumberOfKeys(); currentPosition++) {
            if (keys.getKeys()[currentPosition].equalsIgnoreCase(parameter)){
                key = currentPosition;
                // Setting the counter to the key count ends the loop at the first match, so the
                // earliest duplicate key wins; a null parameter never matches and gives -1.
                currentPosition = keys.getNumberOfKeys();
            }
        }
        return key;
    }
}
