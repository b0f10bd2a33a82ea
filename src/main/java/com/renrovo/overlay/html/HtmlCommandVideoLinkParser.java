/*
 * Reads video_link('videoId','mode') at the start of the input and builds a VideoLink command. It
 * returns the command with the rest of the input, or null when the input does not start with such
 * a call. Unlike the other command parsers, it writes no log line.
 */
package com.renrovo.overlay.html;

import com.renrovo.commons.common.ILogger;
import com.renrovo.commons.common.NullLogger;
import com.renrovo.commons.ioc.IInjector;
import com.renrovo.commons.regex.Matcher;
import com.renrovo.commons.regex.Pattern;
import com.renrovo.overlays.data.HtmlCommand;

public class HtmlCommandVideoLinkParser implements IHtmlCommandParser {
	@IInjector.Inject 
	private ILogger logger = NullLogger.instance;

	private final static Pattern parserPattern = Pattern.compile("\\s*video_link\\s*\\(\\s*['\"](?<VIDEOID>[^\"'\\)]*)['\"]\\s*,\\s*['\"](?<MODE>[^\"'\\)]*)['\"]\\s*\\)", java.util.regex.Pattern.CASE_INSENSITIVE);

	@Override
	public HtmlCommandParserResult parse(CharSequence input) {
		Matcher matcher = parserPattern.matcher(input);
		if (!matcher.lookingAt()) return null;

		String videoId = matcher.group("VIDEOID");
		String mode = matcher.group("MODE");

		// Matching ignores case: "Modal" or "HIGHLIGHT" gives true. Any other mode, including an
		// empty one, gives false.
		boolean modalMode = mode.equalsIgnoreCase("highlight") || mode.equalsIgnoreCase("modal");

		HtmlCommand command = createCommand(videoId, modalMode);
		HtmlCommandParserResult result = new HtmlCommandParserResult(command,  input.subSequence(matcher.end(), input.length()));

		return result;
	}

	private static HtmlCommand createCommand(String videoId, boolean mode) {
		return HtmlCommand.videoLink(videoId, mode);
	}	
}
