/*
 * Model for one tap-bar event. It holds fixed event data: time, text, game time, icon, subtype,
 * video reference and version, seek offset and a navigable flag. It also holds two replaceable
 * ICommand slots that the UI reaches through the canX/doX method pairs. Both commands start as
 * ICommand.empty, and their setters turn null back into ICommand.empty, so those methods never
 * dereference null. Each command receives this entry as its parameter. Colours and an upper-cased
 * multicam caption, looked up once at construction, are carried along for display.
 */
package com.renrovo.timeline.models;

import com.renrovo.colors.ColorsViewModel;
import com.renrovo.commons.binding.interfaces.ICommand;
import com.renrovo.vocabulary.interfaces.IVocabulary;

import org.joda.time.Instant;

public class TimelineTapBarEntry
{
	private final Instant eventTime;
	private final String text;
	private final String gameTime;
	private final int imageResource;
	private final String subtype;
	private final String videoRef;
	private final int seekOffset;
	private final String videoRefVersion;
	private final boolean navigable; // indicate if event should be selectable or not (UI)
	private String multicamCaption;

	private ICommand multicamCommand;
	private ICommand seekCommand;

	private ColorsViewModel colors;

	public TimelineTapBarEntry(String text, int seekoffset, String gameTime,  Instant eventTime, int imageResource, String subtype, String videoRef, String videoRefVersion, boolean isNavigable, IVocabulary vocabulary, ColorsViewModel colorsViewModel)
	{
		this.eventTime = eventTime;
		this.text = text;
		this.gameTime = gameTime;
		this.imageResource = imageResource;
		this.subtype = subtype;
		this.videoRef = videoRef;
		this.seekOffset = seekoffset;
		this.videoRefVersion = videoRefVersion;
		this.multicamCommand = ICommand.empty;
		this.seekCommand = ICommand.empty;
		this.navigable = isNavigable;
		this.colors = colorsViewModel;
		// The caption is read only here, so a later vocabulary change does not reach existing
		// entries; a null vocabulary or a null word throws NullPointerException. toUpperCase uses
		// the default locale.
		this.multicamCaption = vocabulary.getWord("diva_multicam").toUpperCase();
	}

	public Instant getEventTime()
	{
		return this.eventTime;
	}

	public String getText()
	{
		return this.text;
	}

	public String getGameTime()
	{
		return this.gameTime;
	}

	public int getImageResource()
	{
		return this.imageResource;
	}

	public boolean isTimePresent() {
		// An empty game time counts as absent; a null gameTime throws NullPointerException here.
		return !gameTime.equals("");
	}

	public String getSubtype() {
		return subtype;
	}

	public String getVideoRef() {
		return videoRef;
	}

	public String getVideoRefVersion() {
		return videoRefVersion;
	}

	public int getSeekoffset() {
		return seekOffset;
	}

	public ColorsViewModel getColors() {
		return colors;
	}

	public boolean isMulticamPresent() {
		// Null and empty video references both count as no multicam.
		return videoRef != null && !videoRef.equals("");
	}

	public boolean isNavigable() {
		return navigable;
	}

	public String getMulticamCaption()
	{
		return this.multicamCaption;
	}

	/**
	 * Compares by reference, not equals, so an equal but distinct string is still assigned.
	 */
	private void setMulticamCaption(String value)
	{
		if (multicamCaption != value)
		{
			multicamCaption = value;
		}
	}

	public boolean canOpenMulticam()
	{
		// Passes this entry as the command parameter; the same holds for every can/do method
		// below.
		return multicamCommand.canExecute(this);
	}

	public void doOpenMulticam()
	{
		multicamCommand.execute(this);
	}

	public boolean canSeekTo()
	{
		return seekCommand.canExecute(this);
	}

	public void doSeekTo()
	{
		seekCommand.execute(this);
	}


	public void setMulticamCommand(ICommand value)
	{
		// Null falls back to ICommand.empty so canOpenMulticam and doOpenMulticam need no null
		// check; setSeekCommand does the same for seeking.
		if (value == null)
		{
			multicamCommand = ICommand.empty;
		}
		else
		{
			multicamCommand = value;
		}
	}

	public ICommand getMulticamCommand()
	{
		return multicamCommand;
	}

	public void setSeekCommand(ICommand value)
	{
		if (value == null)
		{
			seekCommand = ICommand.empty;
		}
		else
		{
			seekCommand = value;
		}
	}

	public ICommand getSeekCommand()
	{
		return seekCommand;
	}

	/**
	 * The commands and colours are left out of equality and hashing, so entries that differ only
	 * in those compare equal.
	 */
	@Override
	public boolean equals(Object o)
	{
		if (this == o) return true;
		if (!(o instanceof TimelineTapBarEntry)) return false;

		TimelineTapBarEntry that = (TimelineTapBarEntry) o;

		if (imageResource != that.imageResource) return false;
		if (navigable != that.navigable) return false;
		if (seekOffset != that.seekOffset) return false;
		if (eventTime != null ? !eventTime.equals(that.eventTime) : that.eventTime != null)
			return false;
		if (text != null ? !text.equals(that.text) : that.text != null) return false;
		if (gameTime != null ? !gameTime.equals(that.gameTime) : that.gameTime != null)
			return false;
		if (subtype != null ? !subtype.equals(that.subtype) : that.subtype != null) return false;
		if (videoRef != null ? !videoRef.equals(that.videoRef) : that.videoRef != null)
			return false;
		if (videoRefVersion != null ? !videoRefVersion.equals(that.videoRefVersion) : that.videoRefVersion != null)
			return false;
		return !(multicamCaption != null ? !multicamCaption.equals(that.multicamCaption) : that.multicamCaption != null);

	}

	@Override
	public int hashCode() {
		// Hashes exactly the fields compared in equals, treating each null as 0.
		int result = eventTime != null ? eventTime.hashCode() : 0;
		result = 31 * result + (text != null ? text.hashCode() : 0);
		result = 31 * result + (gameTime != null ? gameTime.hashCode() : 0);
		result = 31 * result + imageResource;
		result = 31 * result + (subtype != null ? subtype.hashCode() : 0);
		result = 31 * result + (videoRef != null ? videoRef.hashCode() : 0);
		result = 31 * result + (videoRefVersion != null ? videoRefVersion.hashCode() : 0);
		result = 31 * result + (navigable ? 1 : 0);
		result = 31 * result + seekOffset;
		result = 31 * result + (multicamCaption != null ? multicamCaption.hashCode() : 0);
		return result;
	}
}
