/*
 * Serializable image record that Item looks up by Name and Size, with empty-string defaults and a
 * shared empty instance.
 */
package com.renrovo.commons.tdmf;

import java.io.Serializable;

public class Image implements Serializable {
		
	private static final long serialVersionUID = 6645921519224855840L;
	
	public static final Image empty = new Image();

	public String Name = "";

	public String Url = "";
	
	public String Size = "";
	
}
