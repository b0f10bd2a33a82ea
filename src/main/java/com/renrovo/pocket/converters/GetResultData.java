/*
 * Reads one field from an encoded description, resolving the parameter name to a position through
 * result parsing data.
 */
package com.renrovo.pocket.converters;

import com.renrovo.pocket.extensions.datatypes.EncodedArrayParsingData;
import com.renrovo.pocket.extensions.datatypes.ResultParsingData;

public class GetResultData extends GetDataFromEncodedArrayTemplate {
    @Override
    EncodedArrayParsingData getParsingDataType() {
        return new ResultParsingData();
    }
}
