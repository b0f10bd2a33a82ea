/*
 * Implements IParser for Medals; parse ignores its content and returns null.
 */
package com.renrovo.pocket.extensions;

import com.renrovo.commons.common.IParser;
import com.google.gson.Gson;

public class MedalsParser implements IParser<Medals> {
    private Gson gson;


    @Override
    public Medals parse(String content) {
        return null;
    }
}
