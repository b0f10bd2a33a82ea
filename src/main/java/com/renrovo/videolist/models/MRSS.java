/*
 * Models a media feed as a list of items, each holding five strings for title, link, id, thumbnail
 * and label.
 */
package com.renrovo.videolist.models;

import java.util.ArrayList;
import java.util.List;

public class MRSS {
	public static final String empty_string = "";

	public static final MRSS empty = new MRSS();
	
	public final List<Item> items = new ArrayList<Item>();
    
	public static class Item {
    	public String title = empty_string;
    	public String url = empty_string;
    	public String id = empty_string;
    	public String videoThumbnail = empty_string;
    	public String label = empty_string;
    	
    	/**
    	 * Every field takes its argument as given, so the empty-string defaults never survive
    	 * construction and a null argument stays null.
    	 */
    	public Item(String title, String url, String id, String videoThumbnail, String label) {
    		this.title = title;
    		this.url = url;
    		this.id = id;
    		this.videoThumbnail = videoThumbnail;
    		this.label = label;
    	}
    }
}
