/*
 * Holds one match's home and away names, scores, winner and separator as strings, plus images that
 * can be looked up by name and size; Match.empty is a shared default instance.
 */
package com.renrovo.sport;

import com.renrovo.tdmf.Image;

import java.io.Serializable;

public class Match implements Serializable  
{
	private static final long serialVersionUID = 6963293169292040072L;

	public static final Match empty = new Match();
	
	
	public String HomeName = "";
	public String HomeScore = "";
	public String Winner = "";
	public String Separator = "";
	public String AwayName = "";
	public String AwayScore = "";
	
	public Image[] Images = new Image[0];

	/**
	 * Returns the first image whose Name and Size both match, or Image.empty when none does,
	 * including when Images is empty.
	 */
	public Image imageFor(String name, String size)
	{
		for (Image image : this.Images)
			if (image.Name.equals(name) && image.Size.equals(size))
				return image;
		return Image.empty;
	}
}
