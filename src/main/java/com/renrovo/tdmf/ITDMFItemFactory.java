/*
 * Contract for building an Item from JSON text, with a settable logger.
 */
package com.renrovo.tdmf;

import com.renrovo.commons.common.ILoggable;

public interface ITDMFItemFactory extends ILoggable {
	public Item fromJson(String json);
}
