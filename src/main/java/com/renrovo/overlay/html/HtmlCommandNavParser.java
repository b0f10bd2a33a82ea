/*
 * Reads a one-argument nav('trackid') call at the start of the input. It builds a Nav command from
 * it and returns the command with the rest of the input, or null when the input does not start
 * with such a call.
 */
package com.renrovo.overlay.html;

import com.renrovo.commons.common.ILogger;
import com.renrovo.commons.common.NullLogger;
import com.renrovo.commons.ioc.IInjector;
import com.renrovo.commons.regex.Matcher;
import com.renrovo.commons.regex.Pattern;
import com.renrovo.overlays.data.HtmlCommand;

public class HtmlCommandNavParser implements IHtmlCommandParser {
	@IInjector.Inject 
	private ILogger logger = NullLogger.instance;

	/**
	 * The optional 2 means nav2('t1') also becomes a Nav command here. A nav2 call with four
	 * arguments fails at the closing parenthesis, so it does not conflict with
	 * HtmlCommandNav2Parser.
	 */
	private final static Pattern parserPattern = Pattern.compile("\\s*nav[2]?\\s*\\(\\s*['\"](?<TRACKID>[^\"'\\)]*)['\"]\\s*\\)", java.util.regex.Pattern.CASE_INSENSITIVE);

	@Override
	public HtmlCommandParserResult parse(CharSequence input) {
		logger.verbose("starting parse, near [" + input.subSequence(0, (input.length() <= 32 ? input.length() : 32)) + "...]");

		Matcher matcher = parserPattern.matcher(input);
		if (!matcher.lookingAt()) return null;

		String trackid = matcher.group("TRACKID");

		HtmlCommand command = createCommand(trackid);
		HtmlCommandParserResult result = new HtmlCommandParserResult(command,  input.subSequence(matcher.end(), input.length()));

		return result;
	}

	private static HtmlCommand createCommand(String trackid) {
		return HtmlCommand.nav(trackid);
	}	
}
