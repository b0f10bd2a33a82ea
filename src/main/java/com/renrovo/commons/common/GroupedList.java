/*
 * A list of items that share the key held in Key, as built by Iterables.groupBy.
 */
package com.renrovo.commons.common;

import java.util.ArrayList;

public class GroupedList<TKey, T> extends ArrayList<T> {
	private static final long serialVersionUID = -2391866716403315474L;

	public TKey Key;
}
