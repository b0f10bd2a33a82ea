/*
 * Projects a list to its first item, or to null when the list is null or empty; the context
 * overload always returns null.
 */
package com.renrovo.tdmf.projections;

import com.renrovo.tdmf.Item;
import com.renrovo.tdmf.interfaces.ITDMFProjection;

import java.util.List;

public class FirstItemProjection implements ITDMFProjection<List<Item>> {
	@Override
	public Object project(List<Item> objects) {
		return objects != null && objects.size() > 0 ? objects.get(0) : null;
	}

	@Override
	public Object project(List<Item> source, String context) {
		return null;
	}
}
