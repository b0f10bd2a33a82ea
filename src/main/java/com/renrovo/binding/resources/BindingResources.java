/*
 * Holds string constants naming the attributes read by binding-aware views, grouped by view type
 * in nested classes. Each constant's value equals its field name. Some names repeat across groups,
 * such as itemTemplate and dropDownItemTemplate, which appear in both list view classes with the
 * same value.
 */
package com.renrovo.binding.resources;

public final class BindingResources {
	public static final class attr {

		public static final class BindingBase {
			public static final String binding = "binding";
		}

		public static final class BindableListView {
			public static final String itemTemplate = "itemTemplate";
			public static final String dropDownItemTemplate = "dropDownItemTemplate";
			public static final String listHeaderTemplate = "listHeaderTemplate";
			public static final String listFooterTemplate = "listFooterTemplate";
		}
		
		public static final class BindableSectionListView {
			public static final String itemTemplate = "itemTemplate";
			public static final String headerTemplate = "headerTemplate";
			public static final String dropDownItemTemplate = "dropDownItemTemplate";
			public static final String spacerTemplate = "spacerTemplate";
			public static final String headerPosition = "headerPosition";
		}

		public static final class ExtendedImageView {
			public static final String source = "source";
		}
		
		public static final class BindableExtendedGridView {
			public static final String gridTemplate = "gridTemplate";
			public static final String autofitChildren = "autofitChildren";
		}
	}
}
