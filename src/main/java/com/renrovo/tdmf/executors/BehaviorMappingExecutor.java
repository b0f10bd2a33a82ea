/*
 * Asks the injected resolver for a navigation context for the item and, if a non-empty one comes
 * back, navigates to it with the item's URL. It uses the no-navigate variant when the item has
 * that behavior. It returns false when no context resolves, so the chain moves on.
 */
package com.renrovo.tdmf.executors;

import com.renrovo.tdmf.Item;
import com.renrovo.tdmf.interfaces.IContextResolver;
import com.renrovo.tdmf.interfaces.INavigationManager;

public class BehaviorMappingExecutor extends ItemExecutorBase {

	private INavigationManager navigationManager;
	private IContextResolver contextResolver;

	public BehaviorMappingExecutor(INavigationManager navigationManager, IContextResolver contextResolver) {
		this.navigationManager = navigationManager;
		this.contextResolver = contextResolver;
	}

	@Override
	protected boolean internalExecute(Item item, String contextImpl) {
		String newContext = contextResolver.contextFor(item, contextImpl);

		if (newContext != null && !newContext.isEmpty()) {
			boolean hasNoNavigateBehavior = item.hasBehavior("noNavigate");
			if (hasNoNavigateBehavior) {
				navigationManager.navigateWithNoNavigateFlag(newContext, item.Url);
			} else {
				navigationManager.navigate(newContext, item.Url);
			}

			return true;
		}

		return false;
	}
}
