/*
 * Reads video_seek_abs('timestamp') at the start of the input and turns the timestamp into an
 * Instant. The timestamp is read in UTC, with or without milliseconds. If neither format accepts
 * it, the command is still built, with a null position. The rest of the input is returned along
 * with the command, or null is returned when the input does not start with such a call.
 */
package com.renrovo.overlay.html;

import com.renrovo.commons.common.ILogger;
import com.renrovo.commons.common.NullLogger;
import com.renrovo.commons.ioc.IInjector;
import com.renrovo.commons.regex.Matcher;
import com.renrovo.commons.regex.Pattern;
import com.renrovo.overlays.data.HtmlCommand;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

import org.joda.time.Instant;

public class HtmlCommandSeekAbsParser implements IHtmlCommandParser {
	@IInjector.Inject 
	private ILogger logger = NullLogger.instance;
	
	/**
	 * These formats are static, so all instances share them. Both are set to UTC in the static
	 * block, so a timestamp with no zone is taken as UTC.
	 */
	private static DateFormat seekDateWithMillisecondsFormat;
	private static DateFormat seekDateFormat;
	static {
		seekDateWithMillisecondsFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.ENGLISH);
		seekDateWithMillisecondsFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

		seekDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);
		seekDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
	}
	private final static Pattern parserPattern = Pattern.compile("\\s*video_seek_abs\\s*\\(\\s*['\"](?<POSITION>[^\"'\\)]*)['\"]\\s*\\)", java.util.regex.Pattern.CASE_INSENSITIVE);

	@Override
	public HtmlCommandParserResult parse(CharSequence input) {
		logger.verbose("starting parse, near [" + input.subSequence(0, (input.length() <= 32 ? input.length() : 32)) + "...]");

		Matcher matcher = parserPattern.matcher(input);
		if (!matcher.lookingAt()) return null;

		String position = matcher.group("POSITION");

		// try the format without milliseconds first, then the one with them
		Instant seekPosition = null;
		try {
			seekPosition = new Instant(seekDateFormat.parse(position));
		}
		catch (ParseException ex) {
		}
		
		// The format with milliseconds is tried only when the first format threw. A ParseException
		// from either attempt is swallowed, which leaves the position null.
		if (seekPosition == null) {
			try {
				seekPosition = new Instant(seekDateWithMillisecondsFormat.parse(position));
			}
			catch (ParseException ex) {}
		}
		
		HtmlCommand command = createCommand(seekPosition);
		HtmlCommandParserResult result = new HtmlCommandParserResult(command,  input.subSequence(matcher.end(), input.length()));

		return result;
	}

	private static HtmlCommand createCommand(Instant position) {
		return HtmlCommand.videoSeekAbs(position);
	}	
}
