/*
 * Formats a Joda DateTime as display text for a named format, in a given zone and locale.
 * dateToString moves the instant into the zone, builds a GregorianCalendar and a LocalDateTime
 * from it, and then branches on the format name. Depending on the branch, it uses java.text
 * patterns with the year removed by the static helpers, Joda pattern strings, or Android DateUtils
 * through formatDateTime. The context supplies the 12/24-hour setting and is needed by DateUtils.
 */
package com.renrovo.pocket.data;

import android.content.Context;
import android.text.format.DateUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Formatter;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalDateTime;

public class DateTimeTransformer{
	private Context context;
	
	public DateTimeTransformer(Context context)
	{
		this.context = context;
	}

	public String dateToString(DateTime dateTime, Locale locale, DateTimeZone timeZone, String type){
		// Returned unchanged when dateTime, timeZone or type is null, or when type matches no
		// branch; format names are compared ignoring case.
		String result = "";
        if (dateTime != null && timeZone != null && type != null) {

            // The zoned DateTime, the LocalDateTime and the calendar all describe the same instant
            // in timeZone. Joda patterns read the LocalDateTime, while java.text and DateUtils
            // read the calendar's millis.
            DateTime datetimeLocalized = dateTime.withZone(timeZone);
            LocalDateTime localDateTime = dateTime.withZone(timeZone).toLocalDateTime();
			GregorianCalendar gc = datetimeLocalized.toGregorianCalendar();
			gc.setTimeZone(timeZone.toTimeZone());

            if (type.equalsIgnoreCase("resultPattern")){
				// Formats with the year-less full-date and short-time pattern from the Rio helper,
				// in timeZone.
				DateFormat mediumDateInstanceWithoutYears= getMediumDateInstanceWithoutYearsRio(locale);
				mediumDateInstanceWithoutYears.setTimeZone(timeZone.toTimeZone());
				String minute = "";
                if(android.text.format.DateFormat.is24HourFormat(context)) {
                    String shortTime = localDateTime.toString(" H:mm", locale);
                    minute = shortTime.toUpperCase(locale);
                }
                else
                {
                    String shortTime = localDateTime.toString(" h:mm aa", locale);
                    minute = shortTime.toUpperCase(locale);
                }

				String date = mediumDateInstanceWithoutYears.format(gc.getTimeInMillis());
                result = date;
			}
			else if(type.equalsIgnoreCase("dayRegular"))
			{
				DateFormat shortDateInstanceWitouthYears= getShortDateInstanceWithoutYears(locale);
                // Weekday abbreviation with only the first letter capitalised: Mon becomes MON,
                // then M plus the lowercased "on" gives Mon. The lowercasing uses the default
                // locale, not locale.
                Character firstLetter = localDateTime.toString("E", locale).toUpperCase(locale).charAt(0);
				result = firstLetter + localDateTime.toString("E", locale).toUpperCase(locale).toLowerCase().substring(1);
			}
			else if(type.equalsIgnoreCase("day"))
			{
				DateFormat shortDateInstanceWitouthYears= getShortDateInstanceWithoutYears(locale);
				// Weekday abbreviation in capitals, such as MON.
				result = localDateTime.toString("E", locale).toUpperCase(locale);
			}
			else if(type.equalsIgnoreCase("shortDate"))
			{
				DateFormat shortDateInstanceWithoutYears= getShortDateInstanceWithoutYears(locale);
				shortDateInstanceWithoutYears.setTimeZone(timeZone.toTimeZone());
				// Year-less short date in capitals; a pattern M/d/yy is reduced to M/d.
				result = shortDateInstanceWithoutYears.format(gc.getTimeInMillis()).toUpperCase(locale);
			}
			else if(type.equalsIgnoreCase("dayAndShortDate"))
			{
				DateFormat shortDateInstanceWithoutYears= getShortDateInstanceWithoutYears(locale);
				shortDateInstanceWithoutYears.setTimeZone(timeZone.toTimeZone());
				// Weekday abbreviation, a space, and then the year-less short date, all in
				// capitals.
				result = localDateTime.toString("E ", locale).toUpperCase(locale) + shortDateInstanceWithoutYears.format(gc.getTimeInMillis()).toUpperCase(locale);
			}
			else if(type.equalsIgnoreCase("time"))
			{
				// Time of day as DateUtils shows it in timeZone, following the device's 12/24-hour
				// setting.
				result = formatDateTime(gc.getTimeInMillis(), DateUtils.FORMAT_SHOW_TIME, timeZone);
			}
			else if(type.equalsIgnoreCase("date"))
			{
				DateFormat mediumDateInstanceWithoutYears = getMediumDateInstanceWithoutYears(locale);
				mediumDateInstanceWithoutYears.setTimeZone(timeZone.toTimeZone());
				// Year-less medium date in capitals; a pattern MMM d, y is reduced to MMM d.
				result = mediumDateInstanceWithoutYears.format(gc.getTimeInMillis()).toUpperCase(locale);
			}
			else if(type.equalsIgnoreCase("longdate"))
			{
				// Fixed day/month/four-digit-year pattern, whatever order the locale would use.
				SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", locale);
				sdf.setTimeZone(timeZone.toTimeZone());
				result = sdf.format(gc.getTimeInMillis());
			}
			else if(type.equalsIgnoreCase("dayAndMonth"))
			{
				SimpleDateFormat sdf = new SimpleDateFormat("ddd MMM", locale);
				sdf.setTimeZone(timeZone.toTimeZone());
				result = sdf.format(gc.getTimeInMillis());
			}
			else if(type.equalsIgnoreCase("shortDateNav"))
			{
				// This branch ignores locale and timeZone. It takes the default-locale short
				// pattern, formats in UTC and uses the default locale for the capitals.
				SimpleDateFormat df = (SimpleDateFormat) java.text.DateFormat.getDateInstance(java.text.DateFormat.SHORT);
				df.setTimeZone(TimeZone.getTimeZone("UTC"));
	            String pattern = df.toPattern().replaceAll("([^\\p{Alpha}']|('[\\p{Alpha}]+'))*y+([^\\p{Alpha}']|('[\\p{Alpha}]+'))*", "");
	            df.applyPattern(pattern);
	            result = df.format(gc.getTimeInMillis()).toUpperCase();
	        }
			else if(type.equalsIgnoreCase("dayUTC"))
			{
				// Weekday abbreviation in timeZone, using the default locale, in capitals.
				result = datetimeLocalized.toString("E").toUpperCase();
			} 
			else if(type.equalsIgnoreCase("competingToday"))
			{
				// Two-digit day and month, followed by a 12-hour clock time with no AM/PM marker.
				SimpleDateFormat sdf = new SimpleDateFormat("dd/MM - hh:mm", locale);
				sdf.setTimeZone(timeZone.toTimeZone());
				result = sdf.format(gc.getTimeInMillis());
			}
			
			else if(type.equalsIgnoreCase("editorialTimeFormat"))
			{
				// Abbreviated-month date and time, from two DateUtils calls joined by a space.
				result = formatDateTime(gc.getTimeInMillis(), DateUtils.FORMAT_ABBREV_MONTH, timeZone) + " " +  formatDateTime(gc.getTimeInMillis(), DateUtils.FORMAT_SHOW_TIME, timeZone);
			}else if(type.equalsIgnoreCase("nhkNavigation"))
			{
				// Date without the year, as DateUtils formats it.
				result = formatDateTime(gc.getTimeInMillis(), DateUtils.FORMAT_NO_YEAR, timeZone);
			}
        }
		return result;
	}

	// DateUtils.formatDateTime, in the given zone rather than the device's
	private String formatDateTime(long millis, int flags, DateTimeZone timeZone) {
		// Equal start and end make formatDateRange show a single instant. A new Formatter in the
		// default locale is built on each call, because formatDateRange appends to it.
		return DateUtils.formatDateRange(context, new Formatter(new StringBuilder(50), Locale.getDefault()), millis, millis, flags, timeZone.toTimeZone().getID()).toString();
	}
	
	/**
	 * Starts from the locale's FULL date plus SHORT time pattern. The regex removes the run of y
	 * letters along with nearby punctuation, spaces and quoted words, and puts one space back so
	 * the date and time stay apart. So EEEE, MMMM d, y h:mm a becomes EEEE, MMMM d h:mm a, and
	 * shortening the names then gives EEE, MMM d h:mm a.
	 */
	public static DateFormat getMediumDateInstanceWithoutYearsRio(Locale locale)
	{
		SimpleDateFormat df = (SimpleDateFormat)DateFormat.getDateTimeInstance(DateFormat.FULL,DateFormat.SHORT,locale);
		String pattern = df.toPattern().replaceAll("([^\\p{Alpha}']|('[\\p{Alpha}]+'))*y+([^\\p{Alpha}']|('[\\p{Alpha}]+'))*", " ");
		pattern = pattern.replace("MMMM", "MMM");
		pattern = pattern.replace("EEEE", "EEE");
		
        df.applyPattern(pattern);
        return df;
	}

    /**
     * Removes the year and its separators from the short date pattern and puts nothing back, so
     * M/d/yy becomes M/d and yy/M/d also becomes M/d.
     */
    public static DateFormat getShortDateInstanceWithoutYears(Locale locale)
    {
        SimpleDateFormat df = (SimpleDateFormat)DateFormat.getDateInstance(DateFormat.SHORT,locale);
        String pattern = df.toPattern().replaceAll("([^\\p{Alpha}']|('[\\p{Alpha}]+'))*y+([^\\p{Alpha}']|('[\\p{Alpha}]+'))*", "");

        df.applyPattern(pattern);
        return df;
    }

    /**
     * Same stripping on the MEDIUM pattern, so MMM d, y becomes MMM d.
     */
    public static DateFormat getMediumDateInstanceWithoutYears(Locale locale)
    {
        SimpleDateFormat df = (SimpleDateFormat)DateFormat.getDateInstance(DateFormat.MEDIUM, locale);
        String pattern = df.toPattern().replaceAll("([^\\p{Alpha}']|('[\\p{Alpha}]+'))*y+([^\\p{Alpha}']|('[\\p{Alpha}]+'))*", "");

        df.applyPattern(pattern);
        return df;
    }
}
