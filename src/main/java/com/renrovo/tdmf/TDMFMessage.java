/*
 * Holds one parsed message: an ID, a Version, a BuildDate and an ordered array of Sections.
 * Sections can be looked up or replaced in place by their ID. equals and hashCode compare ID,
 * Sections and Version and ignore BuildDate.
 */
package com.renrovo.tdmf;

import java.io.Serializable;
import java.util.Arrays;

import org.joda.time.DateTime;

public class TDMFMessage implements Serializable{
	private static final long serialVersionUID = -8250782965591274501L;
	/**
	 * Shared fallback instance returned on failure. Its fields are public, so any write to it is
	 * seen by every holder.
	 */
	public static final TDMFMessage empty = new TDMFMessage();
	
	public Section[] Sections;
	public DateTime BuildDate;
	public String Version;
	public String ID;
	
	public TDMFMessage(){
		this.Sections = new Section[0];
		// Set to the current time, so two fresh messages differ in BuildDate but still compare
		// equal.
		this.BuildDate = DateTime.now();
		this.Version = "1.0.0";
		this.ID = "";
		
	}
	
	public String toString() {
		return "TDMFMessage [ID=" + this.ID + ", Version=" + this.Version
				+ ", BuildDate=" + this.BuildDate + ", Sections="
				+ Arrays.toString(this.Sections) + "]";
	}
	
	public Section getSection(String id){
		for(Section s : this.Sections){
			// Returns the first section whose ID matches, or Section.empty if none does. Every
			// section in the array must have a non-null ID.
			if(s.ID.equals(id))
				return s;
		}
		return Section.empty;
	}
	
	public void replaceSection(String sectionToReplace, Section newSection){
		
		int index = -1;
		
		for(int i = 0; i < this.Sections.length; i++)
		{
			if(this.Sections[i].ID.equals(sectionToReplace))
			{
				index = i;
				break;
			}
		}
		
		// Only the first match is replaced; if no section matches, the array is left unchanged and
		// nothing is appended.
		if(index != -1)
		{
			this.Sections[index] = newSection;
		}
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((ID == null) ? 0 : ID.hashCode());
		result = prime * result + Arrays.hashCode(Sections);
		result = prime * result + ((Version == null) ? 0 : Version.hashCode());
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
		TDMFMessage other = (TDMFMessage) obj;
		if (ID == null) {
			if (other.ID != null)
				return false;
		} else if (!ID.equals(other.ID))
			return false;
		if (!Arrays.equals(Sections, other.Sections))
			return false;
		if (Version == null) {
			if (other.Version != null)
				return false;
		} else if (!Version.equals(other.Version))
			return false;
		return true;
	}
	
}
