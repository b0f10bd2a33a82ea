/*
 * Turns a bound value into display text for a binding, and the parameter string picks one of two
 * paths. If TimeDuration.isRelated accepts the parameter, the value is wrapped by
 * TimeDurationWithOffset.from and asked for the label that matches the parameter. Otherwise the
 * value is treated as a Joda DateTime and passed to the shared DateTimeTransformer, with a format
 * name and a time zone read from the parameter. The converter works one way only.
 */
package com.renrovo.pocket.converters;

import com.renrovo.commons.binding.converters.IValueConverter;
import com.renrovo.pocket.data.DateTimeTransformer;
import com.renrovo.pocket.extensions.TimeDuration;
import com.renrovo.pocket.extensions.TimeDurationWithOffset;

import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class ToDate implements IValueConverter {
	/**
	 * Set by the constructor and does all the date formatting; this class only chooses the format
	 * name and the zone before calling it.
	 */
	private DateTimeTransformer dateTimeTransformer;	
	
	public ToDate(DateTimeTransformer dateTimeTransformer)
	{
		this.dateTimeTransformer = dateTimeTransformer;
	}
	
	@Override
	public Object convert(Object value, Class<?> targetType, Object parameter, Locale culture) {
		// The default zone stays in force unless the parameter names utc. A second token of local,
		// or any other word, also keeps the default.
		DateTimeZone timeZone = DateTimeZone.getDefault();
		String correctValueForTimeDuration;
		String formattingParam;
		if (isTimeDuration(parameter))
		{
			correctValueForTimeDuration = getCorrectValueForTimeDuration(parameter, value);
		}
		else {
			try {
				// Expects "format, zone", so "date, utc" gives format date in UTC. With no comma,
				// params[1] throws and the catch below uses the whole parameter as the format, so
				// "time" gives format time in the default zone.
				String[] params = ((String)parameter).split(",");
				String timeZoneParam = params[1].trim();
				formattingParam = params[0].trim();
				if(timeZoneParam.equalsIgnoreCase("utc"))
					timeZone = DateTimeZone.UTC;
				else if(timeZoneParam.equalsIgnoreCase("local"))
					timeZone = DateTimeZone.getDefault();			
			} catch (Exception e) {
				formattingParam = (String)parameter;
			}
			
			// Uses the device default locale, not the culture argument. A null value gives an
			// empty string, because dateToString returns "" for a null DateTime.
			correctValueForTimeDuration = dateTimeTransformer.dateToString((DateTime)value, Locale.getDefault(), timeZone, formattingParam);
		}
		return correctValueForTimeDuration;
	}

	private boolean isTimeDuration(Object parameter)
	{
		// The parameter must be a String or null; any other type fails the cast.
		return TimeDuration.isRelated((String)parameter);
	}
	
	private String getCorrectValueForTimeDuration(Object parameter,Object value)
	{
		TimeDurationWithOffset currentTimeDuration = TimeDurationWithOffset.from(value);
		return currentTimeDuration.getLabelBasedOnRequested((String)parameter);
	}
	
	
	
	@Override
	public Object convertBack(Object value, Class<?> targetType, Object parameter, Locale culture) {
		return null;
	}

}
