/*
 * Decodes a top-level JSON array of strings into the entries of a new Standing. Malformed input is
 * logged and yields null.
 */
package com.renrovo.pocket.extensions;

import com.renrovo.commons.common.ILogger;
import com.renrovo.commons.common.IParser;
import com.renrovo.commons.common.NullLogger;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

public class StandingParser implements IParser<Standing> {
    private ILogger logger = NullLogger.instance;

    public StandingParser() {
    }

    public StandingParser(ILogger logger) {
        // Uses the logger derived from the given one; the no-arg form logs to NullLogger.
        this.logger = logger.getLogger(this);
    }

    private Gson gson = new Gson();

    public Standing parse(String content) {
        Standing standing = new Standing();

        try {
            // Expects an array such as ["a","b"]; a JSON object here fails to parse and leads to
            // null.
            String[] strings = this.gson.fromJson(content, String[].class);
            // Gson returns null for empty content; an empty array is substituted so the result has
            // an empty list rather than null.
            if (strings == null) {
                strings = new String[0];
            }
            standing.setEntries(strings);

        } catch (JsonSyntaxException e) {
            this.logger.warning("Parse match failed with error " + e);
            standing = null;
        }
        return standing;
    }
}
