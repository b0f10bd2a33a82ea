/*
 * Decodes a JSON string into AppParameters with Gson. On malformed JSON it logs a warning and
 * returns the shared AppParameters.empty instance instead of throwing.
 */
package com.renrovo.pocket.extensions;

import android.util.Log;

import com.renrovo.commons.common.ILogger;
import com.renrovo.commons.common.IParser;
import com.renrovo.commons.common.NullLogger;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

public class AppParametersParser implements IParser<AppParameters> {
    private ILogger logger = NullLogger.instance;

    public AppParametersParser() {
    }

    /**
     * Keeps the logger that the given logger derives for this parser; the no-arg constructor keeps
     * NullLogger, so its warnings are dropped.
     */
    public AppParametersParser(ILogger logger) {
        this.logger = logger.getLogger(this);
    }

    private Gson gson = new Gson();

    public AppParameters parse(String content) {
        AppParameters appParameters;
        try {
            // Gson returns null for empty content, so a null result is still possible without any
            // exception.
            appParameters = this.gson.fromJson(content, AppParameters.class);
            Log.d("Pippo", "Pippo");
        } catch (JsonSyntaxException e) {
            this.logger.warning("Parse Layout failed with error " + e);
            appParameters = AppParameters.empty;
        }
        return appParameters;
    }
}
