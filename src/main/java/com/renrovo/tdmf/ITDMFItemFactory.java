package com.renrovo.tdmf;

import com.renrovo.common.ILoggable;

public interface ITDMFItemFactory extends ILoggable {
	public Item fromJson(String json);
}
