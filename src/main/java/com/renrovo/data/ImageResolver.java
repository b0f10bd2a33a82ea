package com.renrovo.data;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * Classe che racchiume un insieme di immagini utilzzate dall'evento a che matchano con il timeline entry
 *
 */
public class ImageResolver {

	private Map<String, Integer> images = new HashMap<String,Integer>();
	
	private int placeholder;
	
	public ImageResolver() {
		super();
	}
	
	/**
	 * Keeps the caller's map by reference, so a later setImages clears and refills that same map.
	 */
	public ImageResolver(Map<String, Integer> mapImages) {
		super();
		this.images = mapImages;
	}
	
	public ImageResolver(Map<String, Integer> mapImages, int imagePlaceholder) {
		super();
		this.images = mapImages;
		this.placeholder = imagePlaceholder;
	}
	
	/**
	 * Dato un tipo di timeline entry ritorna l'id dell'immagine
	 * @param subTypeTimeLineEntry
	 * @param addPlaceholder
	 * @return 
	 */
	public int findImages(String subTypeTimeLineEntry, boolean addPlaceholder) {
		// For an unknown type, returns the placeholder only when asked to, otherwise 0. The
		// placeholder itself is 0 unless set.
		return images.containsKey(subTypeTimeLineEntry) ? this.images.get(subTypeTimeLineEntry) : (addPlaceholder ? this.placeholder : 0);
	}
	
	public void setImages(Map<String, Integer> newImages) {
		// Clears before copying, so null or empty input leaves no images at all.
		this.images.clear();
		if(newImages == null || newImages.size() < 1)
			return;
		for(String c : newImages.keySet()) 
			this.images.put(c, newImages.get(c));
	}
		
	public Map<String, Integer> getImages() {
		return this.images;
	}
	
	//Immagine usata quando il tipo non ha un'immagine associata
	public void setPlaceholder(int placeholder) {
		this.placeholder = placeholder;
	}
	
	public int getPlaceholder() {
		return this.placeholder;
	}
}
