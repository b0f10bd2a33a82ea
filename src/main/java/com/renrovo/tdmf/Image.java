/*
 * Serializable record of an image's name, URL and size. The shared empty instance has all three
 * set to empty strings.
 */
package com.renrovo.tdmf;

import java.io.Serializable;

public class Image implements Serializable
{
	private static final long serialVersionUID = 6645921519224855840L;
	
	public static final Image empty = new Image();
	
	public Image()
	{
		Name = "";
		Url = "";
		Size = "";
	}
	
	public Image(String name, String url, String size)
	{
		Name = name;
		Url = url;
		Size = size;
	}
	
	public String Name;
	public String Url;
	public String Size;
}
