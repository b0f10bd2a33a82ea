/*
 * Models one content entry with text fields, a category, tag arrays, images and a free-form
 * extension map, and is serializable and compared by value. Lookups scan the States, Behaviors and
 * Images arrays linearly and fall back to shared empty values rather than null where the code
 * provides them. An item counts as empty when built by the no-argument constructor, or when its ID
 * is "dummy" in any letter case. ByCategory gives callers a category key that is never null.
 */
package com.renrovo.tdmf;

import com.renrovo.commons.reactive.Func;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.joda.time.DateTime;

public class Item implements Serializable {
	private static final long serialVersionUID = -6397721676196567485L;
	/**
	 * Returns the item's category, using Category.empty for a null item or a null category, so
	 * grouping code can use the result as a key without null checks.
	 */
	public final static Func<Item, Category> ByCategory = new Func<Item, Category>() {
		@Override
		public Category invoke(Item obj) {
			if(obj == null)
				return Category.empty;
			if(obj.category == null)
				return Category.empty;
			return obj.category;
		}
	};
	/**
	 * Shared empty item, returned by Section.getItem when no ID matches and passed by
	 * ShareObserver when there is nothing to share.
	 */
	public final static Item empty = new Item();

	/**
	 * Set once in each constructor and not part of equals or hashCode, so an empty item and a
	 * non-empty item with equal fields compare equal.
	 */
	private final boolean isEmpty;

	public boolean isEmpty() {
		return isEmpty;
	}

	public String[] States;
	public String[] Behaviors;
	public Image[] Images;
	public Map<String,Object> Extensions;

	/**
	 * Fills every text field with an empty string and every collection with an empty instance, so
	 * accessors on the result do not meet null; DateTime alone stays null.
	 */
	public Item() {
		this.isEmpty = true;
		this.States = new String[0];
		this.Behaviors = new String[0];
		this.Images = new Image[0];
		this.Extensions = new HashMap<>();
		this.ID = "";
		this.Title = "";
		this.Subtitle = "";
		this.Description = "";
		this.category = new Category();
		this.Url = "";
		this.ContentType = "";
		this.LinkTitle = "";
		this.StateLabel = "";
	}

	public Item(String ID, String Title, String Subtitle, String Description, Category category, DateTime dateTime,
				String Url, String contentType, String linkTitle, String[] States, String[] Behaviors, String StateLabel, Image[] images,
				Map<String, Object> extensions) {
		this.ID = ID;
		this.Title = Title;
		this.Subtitle = Subtitle;
		this.Description = Description;
		this.category = category;
		this.DateTime = dateTime;
		this.Url = Url;
		this.ContentType = contentType;
		this.LinkTitle = linkTitle;
		this.States = States;
		this.Behaviors = Behaviors;
		this.StateLabel = StateLabel;
		this.Images = images;
		this.Extensions = extensions;
		// Only the ID marks an item built here as empty: "DUMMY" or "dummy" gives true, and any
		// other ID, or null, gives false.
		this.isEmpty = this.ID != null && this.ID.equalsIgnoreCase("dummy");
	}

	public String ID;
	public String Title;
	public String Subtitle;
	public String Description;
	@SerializedName("Category")
	public Category category;
	public DateTime DateTime;
	public String Url;
	public String ContentType;
	public String LinkTitle;
	public String StateLabel;

	/**
	 * Returns the first image whose Name and Size both match exactly, or Image.empty when none
	 * does; for example, imageFor("thumb", "small") skips an image named thumb with size large.
	 */
	public Image imageFor(String name, String size) {
		for (Image image : Images)
			if (image.Name.equals(name) && image.Size.equals(size))
				return image;
		return Image.empty;
	}

	/**
	 * Case-sensitive linear search that stops at the first match; an empty States array gives
	 * false.
	 */
	public boolean hasState(String state) {
		boolean found = false;
		for(String current : States) {
			if(current.equals(state)) {
				found = true;
				break;
			}
		}
		return found;
	}

	/**
	 * Same search as hasState, over Behaviors.
	 */
	public boolean hasBehavior(String behavior) {
		boolean found = false;
		for(String current : Behaviors) {
			if(current.equals(behavior)) {
				found = true;
				break;
			}
		}
		return found;
	}

	/**
	 * True when the tag appears in either States or Behaviors; States is checked first.
	 */
	public boolean hasTag(String tag) {
		return hasState(tag) || hasBehavior(tag);
	}

	public Object getExtension(String extensionKey) {
		// Returns null both for an absent key and for a key mapped to null.
		return Extensions.containsKey(extensionKey) ? Extensions.get(extensionKey) : null;
	}
	@Override
	public String toString() {
		return "Item{" +
				"ID='" + ID + '\'' +
				", Title='" + Title + '\'' +
				", Subtitle='" + Subtitle + '\'' +
				", Description='" + Description + '\'' +
				", Category=" + category +
				", DateTime=" + DateTime +
				", Url='" + Url + '\'' +
				", ContentType='" + ContentType + '\'' +
				", LinkTitle='" + LinkTitle + '\'' +
				", States=" + Arrays.toString(States) +
				", Behaviors=" + Arrays.toString(Behaviors) +
				", StateLabel='" + StateLabel + '\'' +
				", Images=" + Arrays.toString(Images) +
				", Extensions=" + Extensions +
				'}';
	}
	/**
	 * Compares every public field, arrays element by element, with null equal only to null;
	 * isEmpty is not compared.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;

		Item item = (Item) o;

		if (!Arrays.equals(States, item.States))
			return false;
		if (!Arrays.equals(Behaviors, item.Behaviors))
			return false;
		if (!Arrays.equals(Images, item.Images))
			return false;
		if (Extensions != null ? !Extensions.equals(item.Extensions) : item.Extensions != null)
			return false;
		if (ID != null ? !ID.equals(item.ID) : item.ID != null)
			return false;
		if (Title != null ? !Title.equals(item.Title) : item.Title != null)
			return false;
		if (Subtitle != null ? !Subtitle.equals(item.Subtitle) : item.Subtitle != null)
			return false;
		if (Description != null ? !Description.equals(item.Description) : item.Description != null)
			return false;
		if (category != null ? !category.equals(item.category) : item.category != null)
			return false;
		if (DateTime != null ? !DateTime.equals(item.DateTime) : item.DateTime != null)
			return false;
		if (Url != null ? !Url.equals(item.Url) : item.Url != null)
			return false;
		if (ContentType != null ? !ContentType.equals(item.ContentType) : item.ContentType != null)
			return false;
		if (LinkTitle != null ? !LinkTitle.equals(item.LinkTitle) : item.LinkTitle != null)
			return false;

		return !(StateLabel != null ? !StateLabel.equals(item.StateLabel) : item.StateLabel != null);

	}

	@Override
	public int hashCode() {
		// Combines the same fields that equals checks, using the 31-multiplier pattern with 0 for
		// null, so equal items give equal hashes.
		int result = ID != null ? ID.hashCode() : 0;
		result = 31 * result + (Title != null ? Title.hashCode() : 0);
		result = 31 * result + (Subtitle != null ? Subtitle.hashCode() : 0);
		result = 31 * result + (Description != null ? Description.hashCode() : 0);
		result = 31 * result + (category != null ? category.hashCode() : 0);
		result = 31 * result + (DateTime != null ? DateTime.hashCode() : 0);
		result = 31 * result + (Url != null ? Url.hashCode() : 0);
		result = 31 * result + (ContentType != null ? ContentType.hashCode() : 0);
		result = 31 * result + (LinkTitle != null ? LinkTitle.hashCode() : 0);
		result = 31 * result + (States != null ? Arrays.hashCode(States) : 0);
		result = 31 * result + (Behaviors != null ? Arrays.hashCode(Behaviors) : 0);
		result = 31 * result + (StateLabel != null ? StateLabel.hashCode() : 0);
		result = 31 * result + (Images != null ? Arrays.hashCode(Images) : 0);
		result = 31 * result + (Extensions != null ? Extensions.hashCode() : 0);
		return result;
	}
}
