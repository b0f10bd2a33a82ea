package com.renrovo.pocket.converters;

import com.renrovo.commons.binding.converters.IValueConverter;
import com.renrovo.pocket.extensions.datatypes.EncodedArrayParsingData;
import com.renrovo.pocket.utils.AccordionEncodingUtils;

import java.util.Locale;

/**
 * Extracts from an encoded description the value whose key is named by the parameter,
 * using the parsing data type of the subclass.
 */
public abstract class GetDataFromEncodedArrayTemplate implements IValueConverter {
    /**
     * Subclasses supply the mapping that turns the parameter name into the key given to
     * parseCorrectValueFrom.
     */
    abstract EncodedArrayParsingData getParsingDataType();

    @Override
    public Object convert(Object input, Class<?> targetType, Object parameter, Locale locale) {
        // Both input and parameter must be Strings, or the casts throw.
        String description = (String) input;
        String[] converted = AccordionEncodingUtils.extractValuesFromEncoded(description);
        int key = AccordionEncodingUtils.getKeyFor((String) parameter, getParsingDataType());
        return (Object) AccordionEncodingUtils.parseCorrectValueFrom(converted, key);
    }

    @Override
    public Object convertBack(Object o, Class<?> aClass, Object o1, Locale locale) {
        return null;
    }
}
