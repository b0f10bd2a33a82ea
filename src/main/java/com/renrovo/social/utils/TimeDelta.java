/*
 * Formats the gap between two timestamps as a count in the largest nonzero unit: months of 30
 * days, then days, hours, minutes and seconds. The string overload parses both values with a fixed
 * pattern and delegates to the Date overload.
 */
package com.renrovo.social.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeDelta {

	public static String computeElapsedTimeFromNow(Date d1, Date d2) {
		
		String returnString = "";
		// Positive when d1 is later than d2. A negative gap gives negative counts, because integer
		// division truncates toward zero.
		long diff = d1.getTime() - d2.getTime();

		long diffSeconds = diff / 1000 % 60;
		long diffMinutes = diff / (60 * 1000) % 60;
		long diffHours = diff / (60 * 60 * 1000) % 24;
		long diffDays = diff / (24 * 60 * 60 * 1000);
		// The 30L keeps the product in long, since about 2.59 billion milliseconds overflows int.
		// For example, a diff of 90,061,000 ms gives 0 months and 1 day, so the result is "1d".
		long diffMonths = diff / (30L * 24 * 60 * 60 * 1000);
		
		if (diffMonths != 0)
			returnString = diffMonths + "M";
		else if (diffDays != 0)
			returnString = diffDays + "d";
		else if (diffHours != 0)
			returnString = diffHours + "h";
		else if (diffMinutes != 0)
			returnString = diffMinutes + "m";
		else if (diffSeconds != 0)
			returnString = diffSeconds + "s";

		// Empty when the gap is under one second in either direction.
		return returnString;
	}

	public static String computeElapsedTimeFromNow(String time1, String time2) {
		String returnString = null;
		// A new formatter is created on each call, so no SimpleDateFormat instance is shared
		// between threads. The pattern has no zone, so both values are parsed in the default time
		// zone.
		SimpleDateFormat sdfAmerica = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);
		try {
			Date d1 = sdfAmerica.parse(time1);
			Date d2 = sdfAmerica.parse(time2);
			returnString = computeElapsedTimeFromNow(d1, d2);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		// Null when either string fails to parse.
		return returnString;
	}
}
