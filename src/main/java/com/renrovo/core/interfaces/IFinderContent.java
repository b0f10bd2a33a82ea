/*
 * Extracts text from a line, either by one tag or between two tags.
 */
package com.renrovo.core.interfaces;

public interface IFinderContent {
	String findContent(String line, String tag);
	String findBetweenTags(String line, String beginTag, String endTag);
}
