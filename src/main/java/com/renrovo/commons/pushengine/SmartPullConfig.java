/*
 * Plain data holder for the SmartPull settings, filled from JSON by Gson. Invalid is the shared
 * instance returned when parsing fails.
 */
package com.renrovo.commons.pushengine;

import java.util.HashMap;
import java.util.Map;

public class SmartPullConfig {

	public static SmartPullConfig Invalid = new SmartPullConfig();

	public String root = "";
	public String scopeSplitPattern = "";
	public Map<String, String> scopes = new HashMap<String, String>();
	public Map<String, Long> timeouts = new HashMap<String, Long>();
	public Map<String, String> paths = new HashMap<String, String>();
}
