/*
 * Checks the query chain of Iterables. where and select are evaluated again over their source list
 * each time they are enumerated. firstOrDefault answers null, or the given default, when nothing
 * passes. groupBy orders groups by the first appearance of each key and flattens each group as its
 * key followed by its items.
 */
package com.renrovo.commons.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.renrovo.commons.reactive.Func;
import com.renrovo.commons.reactive.Predicate;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class IterablesTest {

	/**
	 * Even test: 2 and 4 pass, 1 and 3 do not.
	 */
	private static final Predicate<Integer> isEven = new Predicate<Integer>() {
		@Override
		public Boolean invoke(Integer obj) {
			return obj % 2 == 0;
		}
	};

	@Test
	public void queriesFilterProjectAndFollowTheirSource() {
		List<Integer> source = new ArrayList<Integer>(Arrays.asList(1, 2, 3, 4));
		Iterable<String> evens = Iterables.monoFrom(source).where(isEven).select(new Func<Integer, String>() {
			@Override
			public String invoke(Integer obj) {
				return "#" + obj;
			}
		});
		assertEquals(Arrays.asList("#2", "#4"), Iterables.monoFrom(evens).toList());

		// An element added to the source after the query was built shows up in the next
		// enumeration, so the query keeps following its source rather than a snapshot.
		source.add(6);
		assertEquals(Arrays.asList("#2", "#4", "#6"), Iterables.monoFrom(evens).toList());

		// No element of [1, 3] is even. The form without arguments gives null, and the other form
		// gives its argument, -1.
		assertNull(Iterables.monoFrom(Arrays.asList(1, 3)).where(isEven).firstOrDefault());
		assertEquals(Integer.valueOf(-1), Iterables.monoFrom(Arrays.asList(1, 3)).where(isEven).firstOrDefault(-1));
	}

	@Test
	public void groupByKeepsTheOrderOfFirstAppearanceAndFlattensKeyBeforeItems() {
		List<String> words = Arrays.asList("apple", "bean", "avocado", "beet", "cherry");
		GroupingList<Character, String> groups = Iterables.from(words).groupBy(new Func<String, Character>() {
			@Override
			public Character invoke(String obj) {
				return obj.charAt(0);
			}
		});
		// 'a' first appears with "apple", so "avocado" joins that group ahead of the 'b' group,
		// even though "bean" comes before it in the source.
		assertEquals(Arrays.<Object>asList('a', "apple", "avocado", 'b', "bean", "beet", 'c', "cherry"), groups.toFlatList());
	}
}
