/*
 * A home team's name, score and score list, with equals comparing all three fields and hashCode
 * using only the name and score.
 */
package com.renrovo.sport;

import java.util.Arrays;

public class HomeTeam 
{
	public String Name     = "";
	public String Score    = "";
	public Scores[] Scores = new Scores[0];

	// Scores has no hashCode of its own: only Name and Score take part in the hash
	@Override
	public int hashCode() 
	{
		final int prime = 31;
		int result = 1;
		result = prime * result + ((Name == null) ? 0 : Name.hashCode());
		result = prime * result + ((Score == null) ? 0 : Score.hashCode());
		// With the default empty strings the hash is 31 * 31 = 961.
		return result;
	}

	@Override
	public boolean equals(Object obj) 
	{
		if (this == obj) 
			return true;
		if (obj == null) 
			return false;
		// Uses instanceof rather than a class check, so a subclass instance can equal a HomeTeam.
		if (!(obj instanceof HomeTeam)) 
			return false;
		
		HomeTeam other = (HomeTeam) obj;
		if (Name == null) 
		{
			if (other.Name != null) 
				return false;
		} 
		else if (!Name.equals(other.Name)) 
			return false;
		
		if (Score == null) 
		{
			if (other.Score != null) 
				return false;
		} 
		else if (!Score.equals(other.Score)) 
			return false;
		
		// Compares the arrays by length and then element by element. Teams that differ only in
		// Scores share a hash, which is still consistent with equals.
		return Arrays.equals(Scores, other.Scores);
	}

}
