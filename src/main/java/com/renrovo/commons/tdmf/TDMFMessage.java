/*
 * Serializable root of a parsed message, holding its sections, build date, version and ID.
 */
package com.renrovo.commons.tdmf;

import java.io.Serializable;

import org.joda.time.DateTime;

public class TDMFMessage implements Serializable {

	private static final long serialVersionUID = -8250782965591274501L;

	public static final TDMFMessage empty = new TDMFMessage();

	public Section[] Sections = new Section[0];

	/**
	 * Set to the time of construction, so a parsed message keeps this value only when its JSON
	 * lacks the field.
	 */
	public DateTime BuildDate = DateTime.now();

	public String Version = Versions.Current;
	
	public String ID = "";
	
	/**
	 * Returns the first section with an equal ID, or Section.empty, never null.
	 */
	public Section getSection(String id) {
		for (Section section : Sections) {
			if (section.ID.equals(id))
				return section;
		}
		return Section.empty;
	}

}
