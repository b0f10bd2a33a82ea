package com.renrovo.tdmf.executors;

import com.renrovo.tdmf.Item;
import com.renrovo.tdmf.interfaces.INavigationManager;

/**
 * Executor for HTML items: it navigates to the context passed to the constructor, passing the URL found in the item
 * exactly as it is.
 */
public class HTMLExecutor extends ItemExecutorBase {
	private final INavigationManager navigationManager;
	private final String htmlContext;

	public HTMLExecutor(INavigationManager navigationManager, String htmlContext) {
		this.navigationManager = navigationManager;
		this.htmlContext = htmlContext;
	}

	@Override
	protected boolean internalExecute(Item item, String context) {
		// Exact, case-sensitive match, so a value like "text/html; charset=utf-8" is not handled
		// here and goes down the chain.
		if (item.ContentType.equals("text/html")) {
			navigationManager.navigate(htmlContext, item.Url);
			return true;
		}
		return false;
	}
}
