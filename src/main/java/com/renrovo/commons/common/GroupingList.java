/*
 * List of groups, each found by key with a linear scan, and flattenable into keys followed by
 * their items.
 */
package com.renrovo.commons.common;

import java.util.ArrayList;
import java.util.List;

public class GroupingList<TKey, T> extends ArrayList<GroupedList<TKey, T>> {
	private static final long serialVersionUID = 4585190351916572431L;

	public GroupedList<TKey, T> get(TKey key) {
		for (GroupedList<TKey, T> x : this) {
			// The first group whose key equals the argument wins when keys repeat.
			if (x.Key.equals(key))
				return x;
		}
		return null;
	}

	public int indexOfKey(TKey key) {
		for (int i = 0; i < this.size(); i++) {
			if (this.get(i).Key.equals(key))
				return i;
		}
		return -1;
	}

	public List<Object> toFlatList() {
		ArrayList<Object> result = new ArrayList<Object>();
		for (GroupedList<TKey, T> group : this) {
			// For groups A{1,2} and B{3} the result is A, 1, 2, B, 3.
			result.add(group.Key);
			result.addAll(group);
		}
		return result;
	}
}
