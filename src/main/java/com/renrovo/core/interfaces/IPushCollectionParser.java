/*
 * Parses push collection JSON strings into objects and reports the content class.
 */
package com.renrovo.core.interfaces;

import com.renrovo.commons.common.IParser;

public interface IPushCollectionParser extends IParser<Object> {

	Class<?> getContentClass();
	
	Object parse(String jsonData);
	
}
