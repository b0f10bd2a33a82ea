/*
 * Serializable category record holding an ID, a description, images and a map of extension values.
 * Equality and hashing depend only on ID, so two categories with the same ID but different
 * descriptions or images compare equal and collide in hash-based collections.
 */
package com.renrovo.tdmf;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class Category implements Serializable {

	private static final long serialVersionUID = 7341391565882860351L;
	public String ID;
	public String Description;
	public Image[] Images;

	public Image[] getImages() {
		return Images;
	}

	public void setImages(Image[] images) {
		Images = images;
	}

	public Map<String, Object> Extensions;

	/**
	 * Shared default instance with mutable public fields, so changes made through it affect every
	 * user of Category.empty.
	 */
	public static final Category empty = new Category();

	public Category() {
		ID = "";
		Description = "";
		Images = new Image[0];
		Extensions = new HashMap<String, Object>();
	}

	public Category(String id, String desc) {
		this.ID = id;
		this.Description = desc;
		Images = new Image[0];
		Extensions = new HashMap<String, Object>();
	}

	/**
	 * The image array is kept as the same array that was passed in, so later changes by the caller
	 * show through this category.
	 */
	public Category(String id, String desc, Image[] images) {
		this.ID = id;
		this.Description = desc;
		this.Images = images;
		Extensions = new HashMap<String, Object>();
	}

	/**
	 * Hashes only ID, which keeps it consistent with equals; a null ID hashes to 31.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((ID == null) ? 0 : ID.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Category other = (Category) obj;
		if (ID == null) {
			if (other.ID != null)
				return false;
		} else if (!ID.equals(other.ID))
			return false;
		return true;
	}

	/**
	 * Linear scan that returns the first image whose Name and Size both match, or Image.empty when
	 * none does, so callers never get null from here.
	 */
	public Image imageFor(String indexname, String resolution) {
		for (Image image : Images) {
			if (image.Name.equals(indexname) && image.Size.equals(resolution))
				return image;
		}
		return Image.empty;
	}

	@Override
	public String toString() {
		return "Category [Description=" + Description + "]";
	}

	/**
	 * Returns null both for a null key and for a key that is absent, so a stored null value cannot
	 * be told apart from a missing key.
	 */
	public Object getExtension(String key) {
		if (key != null && Extensions.containsKey(key))
			return Extensions.get(key);
		else
			return null;
	}

}
