/*
 * Immutable view-model for one chapter, holding a title, a subtitle, a begin time and a colors
 * view-model. Equality depends only on the text and the begin time.
 */
package com.renrovo.chapter.data;

import com.renrovo.colors.ColorsViewModel;
import com.renrovo.commons.interactive.ViewModel;

import org.joda.time.Instant;

public class ChapterItem extends ViewModel {

	/**
	 * Empty and Invalid hold the same field values, so equals treats them as equal; only a
	 * reference check tells them apart.
	 */
	public static final ChapterItem Empty = new ChapterItem();
	public static final ChapterItem Invalid = new ChapterItem();

	private String subtitle;
	private String title;
	private Instant begin;
	private ColorsViewModel colors;


	/**
	 * Blank texts, a begin at epoch zero and no colors.
	 */
	private ChapterItem() {
		this.title =  "";
		this.subtitle = "";
		this.begin = new Instant(0L);
	}

	/**
	 * The timecode argument becomes the begin time; all arguments are stored as given, including
	 * null.
	 */
	public ChapterItem(final String subtitle, final String title, final Instant timecode, ColorsViewModel colors) {
		this.subtitle = subtitle;
		this.title = title;
		this.begin = timecode;
		this.colors = colors;
	}

	public ColorsViewModel getColors() {
		return this.colors;
	}

	public String getTitle() {
		return this.title;
	}
	
	public String getSubtitle() {
		return this.subtitle;
	}

	public Instant getBegin() {
		return this.begin;
	}



	@Override
	public String toString() {
		return "ActionItem id = " + this.subtitle
				+ ", title = " + this.title
				+ ", beginTimeCode = " + this.begin;
	}

	@Override
	public int hashCode() {
		// Hashes subtitle, begin and title with the usual 31 multiplier, counting null as zero, to
		// match the fields equals compares; colors are left out of both.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((subtitle == null) ? 0 : subtitle.hashCode());
		result = prime * result + ((begin == null) ? 0 : begin.hashCode());
		result = prime * result + ((title == null) ? 0 : title.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		ChapterItem other = (ChapterItem) obj;
		if (subtitle == null) {
			if (other.subtitle != null)
				return false;
		} else if (!subtitle.equals(other.subtitle))
			return false;
		if (begin == null) {
			if (other.begin != null)
				return false;
		} else if (!begin.equals(other.begin))
			return false;
		if (title == null) {
			if (other.title != null)
				return false;
		} else if (!title.equals(other.title))
			return false;
		return true;
	}
	

}
