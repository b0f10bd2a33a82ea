/*
 * Pulls a whole-number time from a service reply by plain text search for a tm element, falling
 * back to utc when tm is absent or zero. Returns 0 for null input or when neither is found.
 */
package com.renrovo.core;

public class TimeServiceParser {
	public long getTimeSecondsFromXml(String xmlData) {
		long result = 0;

		if (xmlData != null && xmlData != "") {
			if (getTimeFromNode(xmlData, "tm") != 0)
				result = getTimeFromNode(xmlData, "tm");
			else
				result = getTimeFromNode(xmlData, "utc");
		}
		
		return result;
	}

	private long getTimeFromNode(String xmlData, String nodeName) {
		long result = 0;

		if (xmlData.indexOf("<" + nodeName + ">") != -1 &&
				xmlData.indexOf("</" + nodeName + ">") != -1) {
			String timeNode = xmlData.substring(xmlData.indexOf("<" + nodeName + ">") + ("<" + nodeName + ">").length(),
												xmlData.indexOf("</" + nodeName + ">"));
			// The text between the first opening tag and the first closing tag must be a plain
			// long, or parseLong throws NumberFormatException.
			result = Long.parseLong(timeNode);
		}

		return result;
	}
}
