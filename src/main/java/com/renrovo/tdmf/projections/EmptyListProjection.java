/*
 * Replaces a null or empty item list with a one-item list holding a placeholder Item titled "No
 * result found"; a non-empty list is returned unchanged.
 */
package com.renrovo.tdmf.projections;

import com.renrovo.tdmf.Item;
import com.renrovo.tdmf.interfaces.ITDMFProjection;

import java.util.ArrayList;
import java.util.List;

public class EmptyListProjection implements ITDMFProjection<List<Item>> {
	@Override
	public Object project(List<Item> value) {
		if (value == null || value.size() == 0) {
			if (value == null) {
				value = new ArrayList<>();
			} else {
				// The placeholder goes into a copy, so the caller's list is never changed.
				value = new ArrayList<>(value);
			}
			Item result = new Item();
			result.Title = "No result found";
			value.add(result);
		}
		return value;
	}

	@Override
	public Object project(List<Item> source, String context) {
		return null;
	}
}
