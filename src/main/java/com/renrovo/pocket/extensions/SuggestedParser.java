/*
 * Decodes JSON into SuggestedExtension with Gson. Malformed JSON logs a warning and returns
 * SuggestedExtension.empty.
 */
package com.renrovo.pocket.extensions;

import android.util.Log;

import com.renrovo.commons.common.ILogger;
import com.renrovo.commons.common.IParser;
import com.renrovo.commons.common.NullLogger;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

public class SuggestedParser implements IParser<SuggestedExtension> {
    /**
     * No constructor accepts a logger, so warnings here always go to NullLogger.
     */
    private ILogger logger = NullLogger.instance;

    private Gson gson = new Gson();

    public SuggestedExtension parse(String content) {
        SuggestedExtension suggestedExtension;
        try {
            // Missing keys keep their empty defaults; empty content makes Gson return null.
            suggestedExtension = this.gson.fromJson(content, SuggestedExtension.class);
            Log.d("Pippo", "Pippo");
        } catch (JsonSyntaxException e) {
            this.logger.warning("Parse Layout failed with error " + e);
            suggestedExtension = SuggestedExtension.empty;
        }
        return suggestedExtension;
    }
}
