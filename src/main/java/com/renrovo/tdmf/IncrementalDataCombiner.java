/*
 * Merges a newly fetched page into an existing message by mutating and returning the first
 * message.
 */
package com.renrovo.tdmf;

import com.renrovo.tdmf.interfaces.ITDMFCombiner;

import java.util.ArrayList;

public class IncrementalDataCombiner implements ITDMFCombiner {
	
	@Override
	public TDMFMessage combine(TDMFMessage first, TDMFMessage second) {
		
		// The second page's "others" section replaces the first's. The second's content items are
		// appended after the first's, so 3 items plus 2 become 5 in that order.
		first.replaceSection("others", second.getSection("others"));
		
		ArrayList<Item> allItems = new ArrayList<Item>(first.getSection("content").getItems());
		allItems.addAll(second.getSection("content").getItems());
		
		first.getSection("content").Items = allItems.toArray(new Item[allItems.size()]);
		
		return first;
	}
}
