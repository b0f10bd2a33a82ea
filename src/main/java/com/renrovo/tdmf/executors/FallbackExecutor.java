/*
 * Last link for an executor chain: it logs a warning with the item ID and context, then reports
 * the item as not executed.
 */
package com.renrovo.tdmf.executors;

import com.renrovo.commons.common.ILoggable;
import com.renrovo.commons.common.ILogger;
import com.renrovo.commons.common.NullLogger;
import com.renrovo.tdmf.Item;

public class FallbackExecutor extends ItemExecutorBase implements ILoggable
{
	private ILogger logger = NullLogger.instance;

	@Override
	public void setLogger(ILogger logger)
	{
		// Keeps a logger derived for this instance; until this is called, a no-op logger is used.
		this.logger = logger.getLogger(this);
	}

	@Override
	protected boolean internalExecute(Item item, String context)
	{
		logger.warning("Cannot execute item " + item.ID + " for context " + context);
		return false;
	}

}
