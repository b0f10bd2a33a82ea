/*
 * Pairs a predicate over a position/item pair with the template resource id to use when it
 * matches, and flags whether the entry is the fallback.
 */
package com.renrovo.commons.binding;

import com.renrovo.commons.reactive.Predicate;
import com.renrovo.commons.reactive.Tuple;

public class TemplateSelectorSpecification {
	public final Predicate<Tuple.Pair<Integer, Object>> matcher;
	public final int templateResourceId;
	public final boolean isDefault;

	public TemplateSelectorSpecification(Predicate<Tuple.Pair<Integer, Object>> matcher, int templateResourceId, boolean isDefault) {
		this.matcher = matcher;
		this.templateResourceId = templateResourceId;
		this.isDefault = isDefault;
	}
}
