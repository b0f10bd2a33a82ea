/*
 * Decodes JSON into Result with Gson, logging a warning and returning null when the JSON is
 * malformed.
 */
package com.renrovo.pocket.extensions;

import com.renrovo.commons.common.ILogger;
import com.renrovo.commons.common.IParser;
import com.renrovo.commons.common.NullLogger;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

public class ResultParser implements IParser<Result> {
    private ILogger logger = NullLogger.instance;

    public ResultParser() {
    }

    /**
     * Uses the logger derived from the given one; the no-arg form logs to NullLogger.
     */
    public ResultParser(ILogger logger) {
        this.logger = logger.getLogger(this);
    }

    private Gson gson = new Gson();

    @Override
    public Result parse(String content) {
        Result result;
        try {
            // Gson fills Value1 to Value4 from keys with the same names; missing keys keep "", and
            // empty content returns null.
            result = this.gson.fromJson(content, Result.class);
        } catch (JsonSyntaxException e) {
            this.logger.warning("Parse match failed with error " + e);
            result = null;
        }
        return result;
    }
}
