/*
 * Holds item fields as received, with the date and time kept as a string, and turns them into an
 * Item through toItem. That method parses the string into a Joda DateTime and passes every other
 * field through unchanged in constructor order.
 */
package com.renrovo.tdmf.utils;

import com.renrovo.tdmf.Category;
import com.renrovo.tdmf.Image;
import com.renrovo.tdmf.Item;

import java.util.Map;

import org.joda.time.DateTime;

public class ItemDateTimeWrapper {
	public String 		ID;
	public String 		Title;
	public String 		Subtitle;	
	public String 		Description;
	public Category 	Category;
	/**
	 * Stays as text here; only toItem turns it into a DateTime.
	 */
	public String 		DateTime;
	public String 		Url;
	public String 		ContentType;	
	public String 		LinkTitle;
	public String[] 	States;
	public String[] 	Behaviors;
	public String 		StateLabel;
	public Image[] 		Images;
	public Map<String, Object> Extensions;
	
	public ItemDateTimeWrapper(String id, String title, String subTitle, String description, 
			Category category, String dateTime, String url, String contentType, 
			String linkTitle, String[] states, String[] behaviors, String stateLabel,
			Image[] images, Map<String, Object> extensions) {
		ID = id;
		Title = title;
		Subtitle = subTitle;
		Description = description;
		Category = category;
		DateTime = dateTime;
		Url = url;
		ContentType	= contentType;
		LinkTitle = linkTitle;
		States = states;
		Behaviors = behaviors;
		StateLabel = stateLabel;
		Images = images;
		Extensions = extensions;
	}
	
	/**
	 * Any parse failure, for example a non ISO-8601 string such as "tomorrow", falls back to the
	 * current instant instead of failing the conversion; under Joda's rules a null string also
	 * gives the current instant.
	 */
	public static Item toItem(ItemDateTimeWrapper itemDateTimeWrapper)
	{		
		DateTime realDateTime;
		try {
			realDateTime = new DateTime(itemDateTimeWrapper.DateTime);
		} catch (Exception ex) {
			realDateTime = new DateTime();
		}
		
		return new Item(itemDateTimeWrapper.ID, 
				itemDateTimeWrapper.Title, 
				itemDateTimeWrapper.Subtitle, 
				itemDateTimeWrapper.Description,
				itemDateTimeWrapper.Category,
				realDateTime,
				itemDateTimeWrapper.Url,
				itemDateTimeWrapper.ContentType,				
				itemDateTimeWrapper.LinkTitle,
				itemDateTimeWrapper.States,				
				itemDateTimeWrapper.Behaviors,
				itemDateTimeWrapper.StateLabel,
				itemDateTimeWrapper.Images,
				itemDateTimeWrapper.Extensions);		
	}
	

}
