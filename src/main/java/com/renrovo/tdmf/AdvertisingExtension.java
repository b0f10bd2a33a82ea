/*
 * Plain serializable record describing one advertising entry, whose constructor fills every field
 * with a non-null default (empty strings, false, an empty parameter map).
 */
package com.renrovo.tdmf;

import java.io.Serializable;
import java.util.HashMap;

public class AdvertisingExtension implements Serializable {
	
	private static final long serialVersionUID = 5116818343488679272L;
	
	public AdvertisingExtension()
    {
		this.Platform = "";
		this.Type = "";
		this.Kind = "";
		this.Autorefresh = false;
		this.Parameters = new HashMap<String, Object>();
    }

    /**
     * Shared default instance whose fields are public and mutable, so any change made to it
     * through one reference is seen by every other user of it.
     */
    public static final AdvertisingExtension empty = new AdvertisingExtension();

    public String Platform;
    public String Type;
    public String Kind;
    public boolean Autorefresh;
    public HashMap<String, Object> Parameters;


}
