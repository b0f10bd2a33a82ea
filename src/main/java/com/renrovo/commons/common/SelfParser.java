/*
 * Identity parser that returns its input unchanged, shared through a static instance.
 */
package com.renrovo.commons.common;

public class SelfParser implements IParser<String> {
    public final static IParser<String> instance = new SelfParser();

    @Override
    public String parse(String content) {
        return content;
    }
}
