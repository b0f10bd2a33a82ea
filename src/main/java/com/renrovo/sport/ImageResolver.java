/*
 * Maps a string key to an integer image value, falling back to a placeholder integer when the key
 * is absent. The map can be given at construction or refilled through setImages. The placeholder
 * is 0 unless set by the constructor or setPlaceholder.
 */
package com.renrovo.sport;

import java.util.HashMap;
import java.util.Map;

public class ImageResolver
{
	private Map<String, Integer> images = new HashMap<String, Integer>();
	private int placeholder;

	public ImageResolver()
	{
	}

	public ImageResolver(Map<String, Integer> images)
	{
		// Keeps the caller's map itself, so later changes on either side, including setImages
		// clearing it, are shared.
		this.images = images;
	}

	public ImageResolver(Map<String, Integer> images, int placeholder)
	{
		this.images = images;
		this.placeholder = placeholder;
	}

	public int findImages(String subTypeTimeLineEntry)
	{
		// For example, with placeholder 5, a key not in the map returns 5.
		return (images.containsKey(subTypeTimeLineEntry) ? images.get(subTypeTimeLineEntry) : placeholder);
	}

	public void setImages(Map<String, Integer> images)
	{
		// Clearing happens before the argument check, so passing null or an empty map leaves no
		// entries.
		this.images.clear();

		if ( images == null || images.size() < 1)
			return;

		for (String key : images.keySet())
			this.images.put(key, images.get(key));
	}

	public Map<String, Integer> getImages()
	{
		return this.images;
	}

	public void setPlaceholder(int placeholder)
	{
		this.placeholder = placeholder;
	}

	public int getPlaceholder()
	{
		return placeholder;
	}

}
