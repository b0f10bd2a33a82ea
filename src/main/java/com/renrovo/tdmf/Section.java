/*
 * Holds a titled array of items and answers lookups on it by ID, state or category with linear
 * scans; a miss gives Item.empty or -1 instead of null.
 */
package com.renrovo.tdmf;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Section implements Serializable {
	private static final long serialVersionUID = -6816812771201638374L;

	public final static Section empty = new Section();
	
	public String Type;
	public Item[] Items = new Item[0];
	public String ID = "";
	public String Title = "";
	
	public Item getItem(String itemID) {
		for(Item item : Items)
			if(item.ID.equals(itemID))
				return item;
		return Item.empty;
	}
	
	
	public int indexForState(String state) {
		// Returns the index of the first item that has the state, or -1.
		for(int i = 0; i<Items.length; i++)
			if(Items[i].hasState(state))
				return i;
		return -1;
	}

	public int indexForID(String ID) {
		for(int i = 0; i<Items.length; i++)
			if(Items[i].ID.equals(ID))
				return i;
		return -1;
	}

	public List<Item> forCategory(String categoryId) {
		List<Item> result = new ArrayList<>();
		for(Item item : Items) {
			// Exact, case-sensitive match on the category ID; each call returns a new list.
			if(item.category.ID.equals(categoryId))
				result.add(item);
		}
		return result;
	}

	public List<Item> getItems() {
		// Fixed-size list view backed by the Items array, so set calls on it change the section.
		return Arrays.asList(Items);
	}

	public String getTitle() {
		return Title;
	}

	public String getID() {
		return ID;
	}
}
