/*
 * Serializable named group of items with lookups by item ID, state and category. Misses return
 * Item.empty or -1 rather than null.
 */
package com.renrovo.commons.tdmf;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Section implements Serializable {
	
	private static final long serialVersionUID = -6816812771201638374L;
	
	public static final Section empty = new Section();
	
	public Item[] Items = new Item[0];

	public String ID = "";
	
	public String Title = "";

	/**
	 * Returns the first item with an equal ID, so with duplicate IDs the later items are never
	 * found here.
	 */
	public Item getItem(String itemId) {
		for (Item item : Items) {
			if (item.ID.equals(itemId))
				return item;
		}
		return Item.empty;
	}
	
	/**
	 * Returns the first index whose item has the state, for example 2 when only Items[2] has it,
	 * or -1 if none does.
	 */
	public int indexForState(String state) {
		for (int i=0; i<Items.length; i++) {
			if (Items[i].hasState(state))
				return i;
		}
		return -1;
	}

	public int indexForID (String ID) {
		for (int i=0; i<Items.length; i++) {
			if (Items[i].ID.equals(ID))
				return i;
		}
		return -1;
	}
	
	/**
	 * Builds a new list on each call, in array order, of the items whose category ID equals catId
	 * exactly.
	 */
	public List<Item> forCategory(String catId) {
		List<Item> result = new ArrayList<Item>();
		for (Item i : Items) {
			if (i.Category.ID.equals(catId))
				result.add(i);
		}
		return result;
	}
	
	/**
	 * Arrays.asList gives a fixed-size view backed by Items: set writes through to the array,
	 * while add and remove throw UnsupportedOperationException.
	 */
	public List<Item> getItems() {
		return Arrays.asList(Items);
	}

	public String getTitle() {
		return Title;
	}
	
	public String getID() {
		return ID;
	}
	
	
}
