/*
 * Holds the context name that filter data is published under and that the filter view model is
 * requested with.
 */
package com.renrovo.pocket.filter;

public class FilterConstants {
	public static final String CONTEXT = "Filter";
}
