/*
 * Checks that the parser turns a bracketed equation on Index, followed by a layout reference, into
 * a specification whose matcher answers for each list position, and that an equation it cannot
 * read gives null instead of a specification. The helper passes the matcher a position paired with
 * a fixed item, so only the position decides the result.
 */
package com.renrovo.commons.binding;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.renrovo.commons.common.NullLogger;
import com.renrovo.commons.reactive.Tuple;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TemplateSelectorSpecificationParserTest {

	private final TemplateSelectorSpecificationParser parser =
			new TemplateSelectorSpecificationParser(RuntimeEnvironment.getApplication(), NullLogger.instance);

	/**
	 * The matcher takes a pair of position and item. These equations only use Index, so the item
	 * string never changes the answer.
	 */
	private static boolean selects(TemplateSelectorSpecification spec, int index) {
		return spec.matcher.invoke(new Tuple.Pair<Integer, Object>(index, "item"));
	}

	@Test
	public void anIndexEquationSelectsByPosition() {
		// For index 3, 3 % 2 = 1, so it is selected. For index 4, 4 % 2 = 0, so it is not.
		TemplateSelectorSpecification odd = parser.parse("[Index % 2 == 1] : @layout/odd_row");
		assertTrue(selects(odd, 3));
		assertFalse(selects(odd, 4));

		// multiplication binds tighter than addition: 3 + 1 * 2 = 5
		TemplateSelectorSpecification fifth = parser.parse("[ Index + 1 * 2 = 5 ]:@layout/row");
		// Spaces inside the brackets and around the colon are optional, and the single equals sign
		// acts as a comparison. Index 4 gives 4 + 2 = 6, which is not 5, so it is not selected.
		assertTrue(selects(fifth, 3));
		assertFalse(selects(fifth, 4));

		// Brackets override precedence. For index 3, (3 + 1) * 2 = 8 meets >= 8. For index 2, (2 +
		// 1) * 2 = 6 does not.
		TemplateSelectorSpecification bracketed = parser.parse("[(Index + 1) * 2 >= 8] : @layout/row");
		assertTrue(selects(bracketed, 3));
		assertFalse(selects(bracketed, 2));
	}

	@Test
	public void aMalformedEquationIsNoSpecification() {
		// Both a dangling operator and two operands with no operator between them make parse
		// return null.
		assertNull(parser.parse("[Index + ] : @layout/row"));
		assertNull(parser.parse("[Index 2] : @layout/row"));
	}
}
