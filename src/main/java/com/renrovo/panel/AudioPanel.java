/*
 * Holds one audio option for display: id, language, audio value, display name, and the enabled and
 * chosen flags. Only displayName and chosen can be changed through setters.
 */
package com.renrovo.panel;

public class AudioPanel {
    public final String id;
    public String displayName;
    public final String audioValue;
    public boolean chosen;
    public boolean enabled;
    public final String lang;

    public AudioPanel(final String id, final String lang, final String displayName, final String audioValue, final boolean enabled, final boolean chosen) {
        this.id = id;
        this.displayName = displayName;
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

    public void setChosen(final boolean chosen) {
        this.chosen = chosen;
    }

    public void setDisplayName(final String displayName) {
        this.displayName = displayName;
    }

    /**
     * Two panels are equal when all six fields match, with a null field equal only to null.
     */
    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (!(o instanceof AudioPanel)) return false;

        final AudioPanel that = (AudioPanel) o;

        if (chosen != that.chosen) return false;
        if (enabled != that.enabled) return false;
        if (id != null ? !id.equals(that.id) : that.id != null) return false;
        if (displayName != null ? !displayName.equals(that.displayName) : that.displayName != null) return false;
        if (lang != null ? !lang.equals(that.lang) : that.lang != null) return false;
        return !(audioValue != null ? !audioValue.equals(that.audioValue) : that.audioValue != null);

    }

    /**
     * Combines the same six fields with the usual multiply-by-31 scheme, so equal panels hash
     * alike. Because setChosen and setDisplayName change both equality and hash, a panel must not
     * be mutated while it sits in a hash-based collection.
     */
    @Override
    public int hashCode() {
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (displayName != null ? displayName.hashCode() : 0);
        result = 31 * result + (lang != null ? lang.hashCode() : 0);
        result = 31 * result + (audioValue != null ? audioValue.hashCode() : 0);
        result = 31 * result + (chosen ? 1 : 0);
        result = 31 * result + (enabled ? 1 : 0);
        return result;
    }
}
