/*
 * Decodes JSON into Match with Gson. Malformed JSON is logged and null is returned, so callers
 * must check the result for null.
 */
package com.renrovo.pocket.extensions;

import com.renrovo.commons.common.ILogger;
import com.renrovo.commons.common.IParser;
import com.renrovo.commons.common.NullLogger;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

public class MatchParser implements IParser<Match> {
    private ILogger logger = NullLogger.instance;

    public MatchParser() {
    }

    /**
     * Uses the logger derived from the given one; the no-arg form logs to NullLogger.
     */
    public MatchParser(ILogger logger) {
        this.logger = logger.getLogger(this);
    }

    private Gson gson = new Gson();

    @Override
    public Match parse(String content) {
        Match match;
        try {
            // Empty content also yields null from Gson, without an exception.
            match = this.gson.fromJson(content, Match.class);
        } catch (JsonSyntaxException e) {
            this.logger.warning("Parse match failed with error " + e);
            match = null;
        }
        return match;
    }
}
