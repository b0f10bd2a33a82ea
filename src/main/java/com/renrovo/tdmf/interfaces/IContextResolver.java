package com.renrovo.tdmf.interfaces;

import com.renrovo.tdmf.Item;

/**
 * This interface is responsible to provide a context value to the caller, starting from an item and a string.
 */
public interface IContextResolver {
	/**
	 * BehaviorMappingExecutor treats a null or empty return as no match.
	 */
	String contextFor(Item item, String behavior);
}
