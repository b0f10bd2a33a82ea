/*
 * Splits a command string into a list of commands. At each step it skips spaces and semicolons,
 * then offers the rest to each injected parser in list order. The first parser that does not
 * return null supplies the command and the new remaining text. If no parser matches, it logs a
 * warning and returns the commands gathered so far.
 */
package com.renrovo.overlay.html;

import com.renrovo.commons.common.ILogger;
import com.renrovo.commons.common.IParser;
import com.renrovo.commons.common.NullLogger;
import com.renrovo.commons.ioc.IInjector;
import com.renrovo.overlays.data.HtmlCommand;

import java.util.ArrayList;
import java.util.List;

public class HtmlCommandsParser implements IParser<List<HtmlCommand>> {
	@IInjector.Inject 
	private ILogger logger = NullLogger.instance;

	/**
	 * Parsers are tried in this list's order, so the order decides which one wins when several
	 * could match.
	 */
	@IInjector.Inject(listInjection = true)
	private List<IHtmlCommandParser> parsers;

	@Override
	public List<HtmlCommand> parse(String content) {
		logger.verbose("starting parse, near [" + content.subSequence(0, (content.length() <= 64 ? content.length() : 64)) + "...]");

		CharSequence remaining = content;

		List<HtmlCommand> result = new ArrayList<HtmlCommand>();
		// A trailing separator still takes one more pass. For "nav('a');" the last ";" is consumed
		// to empty text, no parser matches it, and the warning is logged, but the list still holds
		// the nav command.
		while (remaining.length() > 0) {
			remaining = consumeSpaceAndSeparators(remaining);

			boolean didParse = false;
			for (IHtmlCommandParser parser : parsers) {
				HtmlCommandParserResult parsed = parser.parse(remaining);
				if (parsed == null) continue;

				didParse = true;
				remaining = parsed.remaining;
				result.add(parsed.command);
				break;
			}

			if (!didParse) {
				logger.warning("cannot continue parsing");
				return result;
			}
		}

		return result;
	}

	/**
	 * Returns the input unchanged when it is null or empty, or when it does not start with a
	 * separator. Otherwise it returns the suffix after the leading run of semicolons and
	 * whitespace.
	 */
	private CharSequence consumeSpaceAndSeparators(CharSequence input) {
		if (input == null || input.length() < 1) return input;

		int offset = 0;
		for (; offset < input.length(); ++offset) {
			char c = input.charAt(offset);
			if (c == ';' || Character.isWhitespace(c)) continue;

			break;
		}

		if (offset != 0) input = input.subSequence(offset, input.length());
		return input;
	}
}
