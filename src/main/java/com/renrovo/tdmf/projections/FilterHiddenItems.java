/*
 * Returns a new list of the given items without nulls and without items tagged isHidden; for
 * example, [a, null, b tagged isHidden] becomes [a].
 */
package com.renrovo.tdmf.projections;

import com.renrovo.commons.common.Iterables;
import com.renrovo.commons.reactive.Func;
import com.renrovo.commons.reactive.Predicate;
import com.renrovo.tdmf.Item;

import java.util.List;

public class FilterHiddenItems implements Func<List<Item>, List<Item>> {

	@Override
	public List<Item> invoke(List<Item> list) {
		return Iterables.from(list)
				.where(new Predicate<Item>() {
					@Override
					public Boolean invoke(Item obj) {
						return obj != null && !obj.hasTag("isHidden");
					}
				})
				.toList();
	}
}
