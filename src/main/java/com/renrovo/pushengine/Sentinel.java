package com.renrovo.pushengine;

/**
 * Class used from Sentinel entities
 *
 */
public class Sentinel {

	// Field names match the JSON keys read by Gson
	private long p;	
	private String g;
	private int s;
	
	/**
	 * Returns the progressive identifying of the sentinel
	 * @return
	 */
	public long getProgressive() {
		return this.p;
	}

	/**
	 * Returns true if the sentinel is active, false otherwise
	 * @return
	 */
	public boolean isActive() {
		return this.s == 1;
	}

	/**
	 * Returns the guid of the sentinel
	 * @return
	 */
	public String getGuid() {
		return this.g;
	}

	/**
	 * Returned by SentinelParser for unreadable content. It is active with progressive 0, unlike
	 * the no-argument default of -1.
	 */
	public static Sentinel Invalid = new Sentinel(0, "", true);
	
	/**
	 * Constructor
	 */
	public Sentinel() {
		// Gson uses this constructor, so keys absent from the JSON keep these defaults.
		this.p = -1;		
		this.g = "";
		this.s = 1;
	}
	
	/**
	 * Constructor
	 * @param progressive
	 * @param guid
	 * @param isActive true if this sentinel entity represent an active collection
	 */
	public Sentinel(long progressive, String guid, boolean isActive) {
		this.p = progressive;		
		this.g = guid;
		this.s = isActive ? 1: 0;
	}
}
