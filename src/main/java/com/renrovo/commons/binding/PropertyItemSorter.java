/*
 * Orders objects by the value of one named property, read through Reflector, in ascending or
 * descending order. An empty property name turns sorting off, so every pair compares equal. Null
 * values sort first. Integer, Long, Short and Boolean values of the same class compare by value,
 * and all other values compare by their lower-cased toString text.
 */
package com.renrovo.commons.binding;

import com.renrovo.commons.reflection.Reflector;

import java.util.Comparator;

public class PropertyItemSorter implements Comparator<Object> {

	private String propertyName;
	private boolean sort;
	private boolean desc;

	public PropertyItemSorter(String propertyName) {
		this(propertyName, false);
	}

	public PropertyItemSorter(String propertyName, boolean desc) {
		this.propertyName = propertyName;
		this.sort = ! propertyName.equals("");
		this.desc = desc;
	}

	@Override
	public int compare(Object lhs, Object rhs) {
		// Negating the ascending result reverses the whole order, so nulls come last when desc is
		// true.
		return desc ? -ascendingCompare(lhs, rhs) : ascendingCompare(lhs, rhs);
	}

	private int ascendingCompare(Object lhs, Object rhs) {
		if (sort) {
			Object lv = Reflector.getValue(lhs, propertyName);
			Object rv = Reflector.getValue(rhs, propertyName);
			if (lv == rv) {
				return 0;
			} 
			if (lv == null) {
				return -1;
			}
			if (rv == null) {
				return 1;
			}
			if (lv.equals(rv)) {
				return 0;
			}
			// Values of different classes skip the numeric branches: Integer 10 and Long 9 compare
			// as the text "10" and "9", and "10" sorts first.
			if (lv.getClass() == rv.getClass()) {
				if (lv instanceof Integer) {
					return (Integer) lv - (Integer) rv;
				}
				if (lv instanceof Long) {
					return Long.compare((Long) lv, (Long) rv);
				}
				if (lv instanceof Short) {
					return (Short) lv - (Short) rv;
				}
				if (lv instanceof Boolean) {
					// false counts as 0 and true as 1, so false sorts before true.
					return ((Boolean) lv ? 1 : 0) - ((Boolean) rv ? 1 : 0);
				}
			}
			return lv.toString().toLowerCase().compareTo(rv.toString().toLowerCase());
		}
		else {
			return 0;
		}
	}
}
