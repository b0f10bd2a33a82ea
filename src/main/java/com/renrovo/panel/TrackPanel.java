/*
 * Holds one selectable track entry: an id, a display name, a language, an audio value and two
 * flags, enabled and chosen. Equality and hashing cover all six fields, so two entries are equal
 * only when every field matches, nulls included.
 */
package com.renrovo.panel;

public class TrackPanel {
	public final String id;
	public String displayName;
	public final String audioValue;
	public boolean chosen;
	public boolean enabled;
	public final String lang;

	/**
	 * Short form for entries without audio data: enabled starts true, and language and audio value
	 * are set to empty strings rather than null.
	 */
	public TrackPanel(String id, String displayName, boolean chosen) {
		this.id = id;
		this.displayName = displayName;
		this.chosen = chosen;
		this.enabled = true;
		this.audioValue = "";
		this.lang = "";
	}

	/**
	 * Takes the language before the display name, unlike the short constructor, and stores every
	 * value as given, including nulls.
	 */
	public TrackPanel(String id, String lang, String diplayName,
			String audioValue, boolean enabled, boolean chosen) {
		this.id = id;
		this.displayName = diplayName;
		this.audioValue = audioValue;
		this.chosen = chosen;
		this.enabled = enabled;
		this.lang = lang;
	}
	
	public String getDisplayName() {
		return displayName;
	}
	
	public String getAudioValue() {
		return audioValue;
	}
	
	public boolean isChosen() {
		return chosen;
	}
	
	public void setChosen(boolean chosen) {
		this.chosen = chosen;
	}
	
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (!(o instanceof TrackPanel))
			return false;

		TrackPanel that = (TrackPanel) o;

		if (this.chosen != that.chosen)
			return false;
		if (this.enabled != that.enabled)
			return false;
		if (this.id != null ? !this.id.equals(that.id) : that.id != null)
			return false;
		if (this.displayName != null ? !this.displayName
				.equals(that.displayName) : that.displayName != null)
			return false;
		if (this.lang != null ? !this.lang.equals(that.lang) : that.lang != null)
			return false;
		if (this.audioValue != null ? !this.audioValue.equals(that.audioValue)
				: that.audioValue != null)
			return false;
		return true;
	}

	/**
	 * Because chosen and displayName can change and both feed the hash, changing either after the
	 * object is put in a hash set or used as a map key makes it unfindable there.
	 */
	@Override
	public int hashCode() {
		int result = this.id != null ? this.id.hashCode() : 0;
		result = 31 * result
				+ (this.displayName != null ? this.displayName.hashCode() : 0);
		result = 31 * result + (this.lang != null ? this.lang.hashCode() : 0);
		result = 31 * result
				+ (this.audioValue != null ? this.audioValue.hashCode() : 0);
		result = 31 * result + (this.chosen ? 1 : 0);
		result = 31 * result + (this.enabled ? 1 : 0);
		return result;
	}
}
