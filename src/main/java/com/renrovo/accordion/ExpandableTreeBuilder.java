/*
 * Turns a flat, ordered list of items into a display list of categories, expandable categories and
 * loose items in a single pass. Items flagged isCategory become plain categories, and items
 * flagged isAccordion become ExpandableCategory entries. Every other item is attached as a child
 * to an earlier entry with the same category ID if that entry is expandable; otherwise it is
 * appended at top level. Lookup only searches what has been built so far, so a child listed before
 * its accordion stays at top level.
 */
package com.renrovo.accordion;

import com.renrovo.tdmf.Category;
import com.renrovo.tdmf.Item;

import java.util.ArrayList;
import java.util.List;

public class ExpandableTreeBuilder implements ITreeBuilder {

	public final static String STATE_IS_ACCORDION = "isAccordion";
	public final static String STATE_IS_CATEGORY = "isCategory";
	public final static String STATE_IS_OPENED = "isOpened";
	public final static String BEHAVIOUR_IS_NOT_CLICKABLE = "isNotClickable";

	public ExpandableTreeBuilder() {
	}

	@Override
	public List<Object> build(List<Item> projectedList) {
		// Null or empty input yields null rather than an empty list.
		if (projectedList == null || projectedList.size() == 0)
			return null;

		final List<Object> result = new ArrayList<Object>();

		for (Object item : projectedList) {
			// Iterates as Object and skips anything that is not an Item.
			if (!(item instanceof Item))
				continue;

			final Item currentItem = (Item) item;
			final Category currentCategory = currentItem.category;
			// isCategory is checked first, so an item carrying both states becomes a plain
			// Category.
			if (currentItem.hasState(STATE_IS_CATEGORY)) {
				handleCategory(currentItem, result);
			}
			else {
				if (currentItem.hasState(STATE_IS_ACCORDION))
					handleAccordion(currentItem, result);
				else
					handleItem(currentItem, currentCategory, result);
			}
		}
		return result;
	}

	private void handleCategory(Item currentItem, List<Object> result) {
		result.add(new Category(currentItem.ID, currentItem.Title, currentItem.Images));
	}

	private void handleAccordion(Item currentItem, List<Object> result) {
		final ExpandableCategory category = new ExpandableCategory(currentItem.ID, currentItem.Title, currentItem.Images);
		category.migrateExtensionsFrom(currentItem);
		// Applied after the extensions so a TimeDuration description is composed again with the
		// item's state label.
		category.setStateLabel(currentItem.StateLabel);
		category.NotClickable = currentItem.hasBehavior(BEHAVIOUR_IS_NOT_CLICKABLE);
		// Set directly, so no "Opened" notification is sent while building.
		category.Opened = currentItem.hasState(STATE_IS_OPENED);
		result.add(category);
	}

	private void handleItem(Item currentItem, final Category currentCategory,
			final List<Object> result) {
		// Example: with result [Category A, ExpandableCategory B], an item in category B joins
		// B.Children, while items in A or in an unknown C are appended at top level.
		final int categoryIndex = indexOfAccordion(currentCategory, result);
		if (categoryIndex > -1) {
			// category exists
			final Object catFound = result.get(categoryIndex);
			if (catFound instanceof ExpandableCategory) {
				// Add item to corresponding category 
				final List<Item> itemsList = ((ExpandableCategory) catFound).Children;
				final ExpandableItem child = new ExpandableItem(currentItem);
				itemsList.add(child);
			}
			else {
				// category is not expandable, just add item to the tree
				result.add(currentItem);
			}
		} else {
			// no matching category, just add item to the tree
			result.add(currentItem);
		}
	}

	/**
	 * Returns the position of the first Category, including subclasses, whose ID equals the
	 * searched one, or -1 when there is none.
	 */
	private int indexOfAccordion(Category categoryToSearch, List<Object> result) {
		for (int i=0; i<result.size(); i++){
			Object item = result.get(i);
			if (item instanceof Category){
				Category category = (Category) item;
				if (category.ID.equals(categoryToSearch.ID)){
					return i;
				}
			}
		}
		return -1;
	}
}
