/*
 * Holds a score entry with its match id, entry id, last score time and both teams, compared and
 * hashed by value across those five fields. Empty and Invalid are shared subclass instances whose
 * equals matches only their own kind. This lets parsers return them and callers test for them with
 * equals.
 */
package com.renrovo.sport;

import org.joda.time.DateTime;

public class ScoreEntry 
{
	/**
	 * The trailing braces make Empty an anonymous subclass of EmptyScoreEntry; its inherited
	 * equals still accepts any EmptyScoreEntry.
	 */
	public static final ScoreEntry Empty   = new EmptyScoreEntry() { };
	public static final ScoreEntry Invalid = new InvalidScoreEntry();

	public String MatchId = "";
	public String Id = "";
	/**
	 * Defaults to the epoch, millisecond zero.
	 */
	public DateTime LastScoreTime = new DateTime(0);
	public HomeTeam HomeTeam = new HomeTeam();
	public AwayTeam AwayTeam = new AwayTeam();

	@Override
	public int hashCode() 
	{
		// Combines the same five fields that equals compares, 31 times per step, with null fields
		// counting as 0, so entries that are equal here hash alike.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((AwayTeam == null) ? 0 : AwayTeam.hashCode());
		result = prime * result + ((HomeTeam == null) ? 0 : HomeTeam.hashCode());
		result = prime * result + ((Id == null) ? 0 : Id.hashCode());
		result = prime * result + ((LastScoreTime == null) ? 0 : LastScoreTime.hashCode());
		result = prime * result + ((MatchId == null) ? 0 : MatchId.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) 
	{
		if (this == obj) return true;
		if (obj == null) return false;
		// Subclass instances pass this check; each field below is then compared null-safely, with
		// null matching only null.
		if (!(obj instanceof ScoreEntry)) return false;
		ScoreEntry other = (ScoreEntry) obj;
		if (AwayTeam == null) 
		{
			if (other.AwayTeam != null) return false;
		} 
		else if (!AwayTeam.equals(other.AwayTeam)) return false;
		
		if (HomeTeam == null) 
		{
			if (other.HomeTeam != null) return false;
		} 
		else if (!HomeTeam.equals(other.HomeTeam)) return false;
		
		if (Id == null) 
		{
			if (other.Id != null) return false;
		} 
		else if (!Id.equals(other.Id)) return false;
		
		if (LastScoreTime == null) 
		{
			if (other.LastScoreTime != null) return false;
		} 
		else if (!LastScoreTime.equals(other.LastScoreTime)) return false;
		
		if (MatchId == null) 
		{
			if (other.MatchId != null) return false;
		} 
		else if (!MatchId.equals(other.MatchId)) return false;
		
		return true;
	}

	private static class EmptyScoreEntry extends ScoreEntry 
	{
		@Override
		public boolean equals(Object o) 
		{
			// Matches any EmptyScoreEntry whatever its field values.
			return (o instanceof EmptyScoreEntry);
		}
	}

	private static class InvalidScoreEntry extends ScoreEntry 
	{
		@Override
		public boolean equals(Object o) 
		{
			// Matches any InvalidScoreEntry whatever its field values.
			return (o instanceof InvalidScoreEntry);
		}
	}

}
