/*
 * Value object whose equals and hashCode both use the url, location, width and height, so equal
 * items have equal hashes.
 */
package com.renrovo.overlays.data;

/**
 * The HTML page of an overlay entry: its url, location and size.
 */
public class HtmlItem
{
	public String Uri = "";
	public String location = "";
	public int width = 0;
	public int height = 0;

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Null strings hash as 0. With the defaults (empty strings and zero sizes) the result is
		// 31^4 = 923521.
		result = prime * result + ((Uri == null) ? 0 : Uri.hashCode());
		result = prime * result + ((location == null) ? 0 : location.hashCode());
		result = prime * result + width;
		result = prime * result + height;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// The exact class is checked, so an instance of a subclass never equals an HtmlItem.
		if (getClass() != obj.getClass())
			return false;
		HtmlItem other = (HtmlItem) obj;
		if (Uri == null) {
			if (other.Uri != null)
				return false;
		} else if (!Uri.equals(other.Uri))
			return false;
		if (location == null) {
			if (other.location != null)
				return false;
		} else if (!location.equals(other.location))
			return false;
		if (width != other.width)
			return false;
		if (height != other.height)
			return false;
		return true;
	}
}
