package com.renrovo.data;

import com.renrovo.tdmf.Image;

import java.io.Serializable;

/**
 * 
 * Modella un basic match
 *
 */
public class Match implements Serializable {

	private static final long serialVersionUID = 6963293169292040072L;
	
	/**
	 * Shared instance returned for empty or unparsable content. Its fields are public and mutable,
	 * so a change shows up everywhere it is held.
	 */
	public static final Match empty = new Match();
	
	/**
	 * nome squadra in casa
	 */
	public String HomeName = "";
	/**
	 * risultato in casa
	 */
	public String HomeScore = "";
	/**
	 * vincitore
	 */
	public String Winner = "";
	/**
	 * separatore
	 */
	public String Separator = "";
	/**
	 * nome squadra in trasferta
	 */
	public String AwayName = "";
	/**
	 * risultato squadra in trasferta
	 */
	public String AwayScore = "";
		
	public Image[] Images = new Image[0];
	
	/**
	 * Returns the first image whose name and size both match, else Image.empty. Each image needs a
	 * non-null Name and Size.
	 */
	public Image imageFor(String templateName, String pixelDimension) {
		for(Image i : Images)
			if(i.Name.equals(templateName) && i.Size.equals(pixelDimension))
				return i;
		return Image.empty;
	}
}
