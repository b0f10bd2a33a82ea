/*
 * Holds gold, silver, bronze and total medal counts and two ranks as strings, each defaulting to
 * empty; MedalCount.empty is a shared default.
 */
package com.renrovo.sport;

import java.io.Serializable;

public class MedalCount implements Serializable 
{
	private static final long serialVersionUID = 1L;
	public static final MedalCount empty = new MedalCount();
	
	public String Gold   = "";
	public String Silver = "";
	public String Bronze = "";
	public String Total  = "";
	public String GoldRank = "";
	public String TotalRank = "";
}
