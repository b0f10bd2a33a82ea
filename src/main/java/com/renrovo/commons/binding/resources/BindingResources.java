/*
 * Holds string constants naming attributes, grouped in nested classes by the view type they belong
 * to.
 */
package com.renrovo.commons.binding.resources;

public final class BindingResources {

	public static final class attr {
		public static final class BindableListView {
			/**
			 * Each constant's value equals its field name.
			 */
			public static final String
				itemTemplate = "itemTemplate",
				itemTemplateSelector = "itemTemplateSelector",
				itemSortBy = "itemSortBy";
		}
		
		public static final class BindingBase {
			public static final String
			binding = "binding";
		}
		
		public static final class ExtendedImageView {

			public static final String
				source = "source";
			
		}
	}
}
