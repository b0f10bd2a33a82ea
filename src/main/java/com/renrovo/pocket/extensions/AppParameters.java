/*
 * Holds app parameters as a loose string-keyed map named Android, read through two getters that
 * cast the stored value to String.
 */
package com.renrovo.pocket.extensions;

import java.io.Serializable;
import java.util.HashMap;

public class AppParameters implements Serializable {
	public static final AppParameters empty = new AppParameters();
	public HashMap<String, Object> Android = new HashMap<>();

	public String getID() {
		return (String) Android.get("ID");
	}

	public String getUrl() {
		return (String) Android.get("Url");
	}
}
