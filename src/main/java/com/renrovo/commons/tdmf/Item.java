/*
 * Serializable content entry holding text fields, tag arrays, images, a category and parsed
 * extensions. Lookups never return null for images, returning Image.empty on a miss. The tag
 * checks scan the States and Behaviors arrays with exact, case-sensitive matches.
 */
package com.renrovo.commons.tdmf;

import com.renrovo.commons.reactive.Func;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.joda.time.DateTime;

public class Item implements Serializable {

	private static final long serialVersionUID = -6397721676196567485L;

	/**
	 * Selector for grouping items: a null item or a null Category both map to Category.empty, so
	 * the result is never null.
	 */
	public static final Func<Item, Category> ByCategory = new Func<Item, Category>() {
		
		@Override
		public Category invoke (Item obj) {
			// qualified because the field Category hides the type name here
			return obj == null ? com.renrovo.commons.tdmf.Category.empty : obj.Category == null? com.renrovo.commons.tdmf.Category.empty :obj.Category;
		}
	};
	
	public static final Item empty = new Item();
	
	public String Description = "";

	public String ID = "";

	public String[] States = new String[0];
	
	public String Title = "";
	
	public String Subtitle = "";
	
	public String[] Behaviors = new String[0];

	public Category Category = new Category();

	public Image[] Images = new Image[0];
	
	public String Url = "";

	public String ContentType = "";
	
	public String LinkTitle = "";

	/**
	 * The only field without a default, so it stays null unless it is set.
	 */
	public DateTime DateTime;
	
	public String StateLabel = "";

	public Map<String, Object> Extensions = new HashMap<String, Object>();
	
	/**
	 * Returns the first image whose Name and Size both match exactly. Otherwise it returns
	 * Image.empty, so callers never get null.
	 */
	public Image imageFor(String name, String size) {
		for (Image image : Images)
			if (image.Name.equals(name) && image.Size.equals(size))
				return image;
		return Image.empty;
	}
	
	/**
	 * Linear scan with equals; an empty States array always gives false.
	 */
	public boolean hasState (String state) {
		for (String temp : States)
			if (temp.equals(state))
				return true;
		return false;
	}
	
	public boolean hasBehavior (String behavior) {
		for (String temp : Behaviors) {
			if (temp.equals(behavior))
				return true;
		}
		return false;
	}
	
	/**
	 * True if the tag appears in either States or Behaviors, checking States first.
	 */
	public boolean hasTag(String tag) {
		return hasState(tag) || hasBehavior(tag);
	}
	
	/**
	 * Returns null both when the key is absent and when it maps to null, so the two cases can't be
	 * told apart here.
	 */
	public Object getExtension(String key) {
		return Extensions.containsKey(key) ? Extensions.get(key) : null;
	}

	@Override
	public String toString() {
		return "Item [Category=" + Category + ", Title=" + Title + ", Description=" + Description + "]";
	}
}
