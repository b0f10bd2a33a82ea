/*
 * Contract for building a TDMFMessage from an Item or a URL, with placeholder values supplied as a
 * map.
 */
package com.renrovo.tdmf;

import com.renrovo.commons.common.ILoggable;

import java.util.Map;

public interface ITDMFMessageFactory extends ILoggable {
	TDMFMessage fromItem(Item data);
	TDMFMessage fromUrl(String format);
	void setPlaceholders(Map<String, String> placeholders);
}
