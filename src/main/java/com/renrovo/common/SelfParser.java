/*
 * Identity parser that returns its input unchanged, with one shared instance.
 */
package com.renrovo.common;

public class SelfParser implements IParser<String> {

	public static final IParser<String> instance = new SelfParser();
	
	@Override
	public String parse(String content) {
		return content;
	}
}
