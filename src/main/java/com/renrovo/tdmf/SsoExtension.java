/*
 * Holds a map of named URLs that starts empty, plus a shared empty instance for callers that have
 * no data.
 */
package com.renrovo.tdmf;

import java.io.Serializable;
import java.util.HashMap;

public class SsoExtension implements Serializable {

	private static final long serialVersionUID = 6547509703858175214L;

	public static final SsoExtension empty = new SsoExtension();

	public SsoExtension(){
		this.Urls = new HashMap<String, String>();
    }

    public HashMap<String,String> Urls = new HashMap<String, String>();
}
