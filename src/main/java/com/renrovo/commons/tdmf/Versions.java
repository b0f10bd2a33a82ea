/*
 * Message version strings; Current and V1 hold the same value, while Beta has its own.
 */
package com.renrovo.commons.tdmf;

public final class Versions {

	public static final String Current = "1.0.0";

	public static final String Beta = "1.0.0beta";
	
	public static final String V1 = "1.0.0";

}
