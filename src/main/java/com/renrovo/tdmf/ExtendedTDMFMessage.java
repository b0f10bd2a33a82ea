/*
 * TDMF message carrying a load state (READY, LOADING, ERROR, EMPTY), used either as a placeholder
 * with no sections or as a wrapper around a loaded message. Shared empty, loading and error
 * instances are provided, and section lookup here ignores case.
 */
package com.renrovo.tdmf;

import java.io.Serializable;

import org.joda.time.DateTime;

public class ExtendedTDMFMessage extends TDMFMessage implements Serializable{

	private static final long serialVersionUID = -8250782986951274501L;

	public static enum STATE{
		READY, LOADING, ERROR, EMPTY
	}
	
	/**
	 * Builds a section-less placeholder stamped with the current time, version "1.0.0" and an
	 * empty ID.
	 */
	public ExtendedTDMFMessage(STATE state){
		super();
		this.Sections = new Section[0];
		this.BuildDate = DateTime.now();
		this.Version = "1.0.0";
		this.ID = "";
		this.messageState = state;
	}
	
	/**
	 * Copies the source message's field references, so the Sections array is shared with it rather
	 * than duplicated, and marks the new message READY.
	 */
	public ExtendedTDMFMessage(TDMFMessage msg){
		super();
		this.Sections = msg.Sections;
		this.BuildDate = msg.BuildDate;
		this.Version=msg.Version;
		this.ID = msg.ID;
		this.messageState=STATE.READY;
	}
	
	/**
	 * Shared instances: calling setMessageState on one of them changes the state seen by every
	 * user of that constant.
	 */
	public static final ExtendedTDMFMessage empty = new ExtendedTDMFMessage(STATE.EMPTY);
	public static final ExtendedTDMFMessage loading = new ExtendedTDMFMessage(STATE.LOADING);
	public static final ExtendedTDMFMessage error = new ExtendedTDMFMessage(STATE.ERROR);

	private STATE messageState;		
	
	@Override
	public Section getSection(String idSection) {
		// Returns the first section whose ID matches without regard to case, e.g. "News" matches
		// "news", or Section.empty when none does.
		for(Section s : this.Sections){
			if(s.ID.equalsIgnoreCase(idSection))
				return s;
		}
		return Section.empty;
	}

	public STATE getMessageState() {
		return messageState;
	}

	public void setMessageState(STATE messageState) {
		this.messageState = messageState;
	}


}
