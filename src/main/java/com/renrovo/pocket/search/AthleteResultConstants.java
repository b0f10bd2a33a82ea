/*
 * Context key that both search dialogs use for athlete results.
 */
package com.renrovo.pocket.search;

public class AthleteResultConstants {
	public final static  String CONTEXT = "SearchResult";
}
