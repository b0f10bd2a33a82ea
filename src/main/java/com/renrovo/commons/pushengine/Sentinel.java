/*
 * Holds a progressive number, an identifier string and an active flag stored as 1 or 0.
 */
package com.renrovo.commons.pushengine;

public class Sentinel {
  /**
   * Shared instance that SentinelParser returns when parsing fails: progressive 0, empty
   * identifier, active.
   */
  public static Sentinel Invalid = new Sentinel(0, "", true);
  // field names match the JSON keys read by Gson
  private long p;
  private String g;
  /**
   * Only the value 1 counts as active.
   */
  private int s;

  public long getProgressive() {
    return p;
  }
	
  public boolean isActive() {
    return s == 1;
  }
  
  public String getGuid() {
    return g;
  }
	
  public Sentinel()
  {
    this.p = -1;
    this.g = "";
    this.s = 1;
  }
	
  public Sentinel(long progressive, String guid, boolean isActive)
  {
    this.p = progressive;
    this.g = guid;
    this.s = isActive ? 1 : 0;
  }
}
