package com.renrovo.data;

/**
 * One scoring event. Times are kept as the received text and are never parsed.
 */
public class Scores {

	/**
	 * tipo di punteggio
	 */
	public String ScoreType = "";
	/**
	 * tempo del punteggio
	 */
	public String ScoreTime = "";
	/**
	 * tempo in partita
	 */
	public String ScoreGameTime = "";
	/**
	 * nome del giocatore che ha fatto i punti
	 */
	public String PlayerName = "";	
	/**
	 * id del giocatore che ha fatto i punti
	 */
	public String PlayerId = "";
	
	/**
	 * Compares all five fields as plain strings, so null and "" count as different values.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (!(obj instanceof Scores))
			return false;
		Scores other = (Scores) obj;
		if (PlayerId == null) {
			if (other.PlayerId != null)
				return false;
		} else if (!PlayerId.equals(other.PlayerId))
			return false;
		if (PlayerName == null) {
			if (other.PlayerName != null)
				return false;
		} else if (!PlayerName.equals(other.PlayerName))
			return false;
		if (ScoreGameTime == null) {
			if (other.ScoreGameTime != null)
				return false;
		} else if (!ScoreGameTime.equals(other.ScoreGameTime))
			return false;
		if (ScoreTime == null) {
			if (other.ScoreTime != null)
				return false;
		} else if (!ScoreTime.equals(other.ScoreTime))
			return false;
		if (ScoreType == null) {
			if (other.ScoreType != null)
				return false;
		} else if (!ScoreType.equals(other.ScoreType))
			return false;
		return true;
	}

}
