/*
 * Groups items by their category field through GroupProjection; the overload that takes a context
 * returns null.
 */
package com.renrovo.tdmf.projections;

import com.renrovo.tdmf.Category;
import com.renrovo.tdmf.Item;

import java.util.List;

public class CategoryGroupProjection extends GroupProjection<Category> {
    @Override
    protected Category getKey(Item item) {
        return item.category;
    }

	@Override
	public Object project(List<Item> source, String context) {
		return null;
	}
}
