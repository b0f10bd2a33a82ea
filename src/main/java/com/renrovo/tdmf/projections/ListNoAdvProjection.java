/*
 * Drops items that have the hasAdvertising behavior and returns them in a new list; a null or
 * empty input returns null rather than an empty list.
 */
package com.renrovo.tdmf.projections;

import com.renrovo.tdmf.Item;
import com.renrovo.tdmf.interfaces.ITDMFProjection;

import java.util.ArrayList;
import java.util.List;

public class ListNoAdvProjection implements ITDMFProjection<List<Item>> {
	@Override
	public Object project(List<Item> value) {
		if (value != null && value.size() > 0) {
			List<Item> result = new ArrayList<>();
			for (Object c: value) {
				// The instanceof check also discards null entries.
				if (c instanceof Item && !((Item) c).hasBehavior("hasAdvertising")) {
					result.add((Item) c);
				}
			}
			return result;
		}
		return null;
	}

	@Override
	public Object project(List<Item> source, String context) {
		return null;
	}
}
