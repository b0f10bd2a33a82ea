/*
 * Maps an item to a context string by finding the first of its behaviours that has an entry in the
 * mapping table, returning null when none matches.
 */
package com.renrovo.tdmf;

import com.renrovo.tdmf.interfaces.IContextResolver;

import java.util.Map;

public class ContextResolver implements IContextResolver {

	private Map<String, String> mappings;
	
	public ContextResolver(Map<String, String> mappings) {
		this.mappings = mappings;
	}

	@Override
	public String contextFor(Item item, String fromContext) {
		String contexts = null;
		// Behaviours are checked in the item's array order, e.g. for behaviours [a, b] where both
		// are mapped, the mapping for a is returned.
		for (String behaviour : item.Behaviors) {
			if (mappings.containsKey(behaviour)) {
				contexts = mappings.get(behaviour);
				break; // Get the first mapping
			}
		}
		return contexts;
	}

}
