/*
 * Reads one field from an encoded accordion description, resolving the parameter name to a
 * position through time-duration parsing data.
 */
package com.renrovo.pocket.converters;

import com.renrovo.pocket.extensions.datatypes.EncodedArrayParsingData;
import com.renrovo.pocket.extensions.datatypes.TimeDurationParsingData;

public class GetAccordionData extends GetDataFromEncodedArrayTemplate {
    @Override
    EncodedArrayParsingData getParsingDataType() {
        return new TimeDurationParsingData();
    }
}
