/*
 * Serializable category with an ID and a description, where equality and hashing use only the ID.
 */
package com.renrovo.commons.tdmf;

import java.io.Serializable;

public class Category implements Serializable {

	private static final long serialVersionUID = 7341391565882860351L;
	
	public static final Category empty = new Category();

	public String ID = "";

	public String Description = "";
	
	/**
	 * Hashes only ID, with null mapping to 0, matching equals, which also ignores Description.
	 */
	@Override
	public int hashCode () {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((ID == null) ? 0 : ID.hashCode());
		return result;
	}

	/**
	 * Two categories with the same ID are equal even if their descriptions differ, and an instance
	 * of a subclass is never equal to a plain Category.
	 */
	@Override
	public boolean equals (Object obj) {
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
	 * Prints only Description, so categories that differ only by ID print alike.
	 */
	@Override
	public String toString () {
		return "Category [Description=" + Description + "]";
	}
	
}
