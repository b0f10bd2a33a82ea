package com.renrovo.accordion;

import com.renrovo.tdmf.Item;

/**
 * Copy of an Item that is shown as a child of an ExpandableCategory
 * ("Accordion" elements).
 */
public class ExpandableItem extends Item {

	/**
	 * Builds a new Item from every field of the given one, so the child is a distinct object.
	 */
	public ExpandableItem(Item item) {
		super(item.ID, item.Title, item.Subtitle, item.Description, item.category, item.DateTime, item.Url, item.ContentType, item.LinkTitle, item.States, item.Behaviors, item.StateLabel, item.Images, item.Extensions);
	}

}
