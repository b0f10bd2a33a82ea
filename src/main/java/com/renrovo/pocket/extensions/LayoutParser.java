/*
 * Decodes a JSON object into Layout with Gson. On malformed JSON it logs a warning and returns
 * Layout.empty.
 */
package com.renrovo.pocket.extensions;

import com.renrovo.commons.common.ILogger;
import com.renrovo.commons.common.IParser;
import com.renrovo.commons.common.NullLogger;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

public class LayoutParser implements IParser<Layout> {
    private ILogger logger = NullLogger.instance;

    public LayoutParser() {
    }

    /**
     * Stores the logger that the given logger derives for this parser; without it, warnings go to
     * NullLogger.
     */
    public LayoutParser(ILogger logger) {
        this.logger = logger.getLogger(this);
    }

    private Gson gson = new Gson();

    public Layout parse(String content) {
        Layout layout;
        try {
            // Fields absent from the JSON keep their empty-string defaults; empty content makes
            // Gson return null.
            layout = this.gson.fromJson(content, Layout.class);
        } catch (JsonSyntaxException e) {
            this.logger.warning("Parse Layout failed with error " + e);
            layout = Layout.empty;
        }
        return layout;
    }
}
