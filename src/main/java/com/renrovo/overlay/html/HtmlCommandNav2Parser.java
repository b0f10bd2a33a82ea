/*
 * Reads a four-argument nav2(...) call at the start of the input, with the name in any case. It
 * builds a Nav2 command from the track id, position and animation, and returns it with the rest of
 * the input. It returns null if the input does not start with such a call.
 */
package com.renrovo.overlay.html;

import com.renrovo.commons.common.ILogger;
import com.renrovo.commons.common.NullLogger;
import com.renrovo.commons.ioc.IInjector;
import com.renrovo.commons.regex.Matcher;
import com.renrovo.commons.regex.Pattern;
import com.renrovo.overlays.data.HtmlCommand;

public class HtmlCommandNav2Parser implements IHtmlCommandParser {
	@IInjector.Inject 
	private ILogger logger = NullLogger.instance;

	/**
	 * All four quoted arguments must be present to match, but POSITIONREF is not passed on. For
	 * example, nav2('t1','p','r','fade') gives track t1, position p and animation fade. A
	 * one-argument nav2('t1') does not match here and is read by HtmlCommandNavParser instead.
	 */
	private final static Pattern parserPattern = Pattern.compile("\\s*nav2\\s*\\(\\s*['\"](?<TRACKID>[^\"'\\)]*)['\"]\\s*,\\s*['\"](?<POSITION>[^\"'\\)]*)['\"]\\s*,\\s*['\"](?<POSITIONREF>[^\"'\\)]*)['\"]\\s*,\\s*['\"](?<ANIMATION>[^\"'\\)]*)['\"]\\s*\\)", java.util.regex.Pattern.CASE_INSENSITIVE);

	@Override
	public HtmlCommandParserResult parse(CharSequence input) {
		logger.verbose("starting parse, near [" + input.subSequence(0, (input.length() <= 32 ? input.length() : 32)) + "...]");

		Matcher matcher = parserPattern.matcher(input);
		if (!matcher.lookingAt()) return null;

		String trackid = matcher.group("TRACKID");
		String position = matcher.group("POSITION");
		String animation = matcher.group("ANIMATION");

		HtmlCommand command = createCommand(trackid, position, animation);
		HtmlCommandParserResult result = new HtmlCommandParserResult(command,  input.subSequence(matcher.end(), input.length()));

		return result;
	}

	private static HtmlCommand createCommand(String trackid, String position,
			String animation) {
		return HtmlCommand.nav2(trackid, position, animation);
	}	
}
