/*
 * Context key for the search dialog's view model and for the data it republishes.
 */
package com.renrovo.pocket.search;

public class SearchConstants {
	public final static  String CONTEXT = "Search";
}
