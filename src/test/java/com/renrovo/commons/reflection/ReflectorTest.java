/*
 * Checks Reflector.getValue on dotted paths starting from a ViewModelWrapper. Each segment is
 * resolved on the result of the one before, and a segment that does not resolve yields null
 * instead of an exception.
 */
package com.renrovo.commons.reflection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.renrovo.pocket.viewmodels.ViewModelWrapper;
import com.renrovo.tdmf.Category;
import com.renrovo.tdmf.Image;
import com.renrovo.tdmf.Item;

import org.junit.Test;

import java.util.HashMap;

public class ReflectorTest {

	@Test
	public void followsDottedPathsThroughGettersAndFields() {
		Item item = new Item("7", "Final", "", "", new Category("c1", "Athletics"), null, "", "", "", new String[0],
				new String[0], "", new Image[0], new HashMap<String, Object>());
		ViewModelWrapper wrapper = new ViewModelWrapper(item, null);

		assertEquals("Final", Reflector.getValue(wrapper, "Source.Title"));
		assertEquals("Athletics", Reflector.getValue(wrapper, "Source.Category.Description"));
		// Item's Empty member resolves to a Boolean, which is TRUE for an item built with the
		// no-argument constructor.
		assertEquals(Boolean.TRUE, Reflector.getValue(new ViewModelWrapper(new Item(), null), "Source.Empty"));
	}

	@Test
	public void answersNullWhenAPathDoesNotResolve() {
		ViewModelWrapper wrapper = new ViewModelWrapper(new Item(), null);

		// Neither path resolves on this wrapper. getValue gives null for both rather than failing.
		assertNull(Reflector.getValue(wrapper, "Source.Headline"));
		assertNull(Reflector.getValue(wrapper, "Parent.Title"));
	}
}
