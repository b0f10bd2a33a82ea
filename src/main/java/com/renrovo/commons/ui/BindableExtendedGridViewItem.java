package com.renrovo.commons.ui;

/**
 * How BindableExtendedGridAdapter shows the items of one class: the template of each item and how many items fill a row.
 */
public class BindableExtendedGridViewItem {

	private final Class<?> itemClass;
	private final int itemTemplate;
	private final int itemNumberInARow;

	public BindableExtendedGridViewItem(Class<?> itemClass, int itemTemplate, int itemNumberInARow) {
		this.itemClass = itemClass;
		this.itemTemplate = itemTemplate;
		this.itemNumberInARow = itemNumberInARow;
	}

	public Class<?> getItemClass() {
		return itemClass;
	}

	public int getItemTemplate() {
		return itemTemplate;
	}

	public int getItemNumberInARow() {
		return itemNumberInARow;
	}
}
