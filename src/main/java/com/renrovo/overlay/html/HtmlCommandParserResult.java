/*
 * Pairs one parsed command with the input left after it. HtmlCommandsParser feeds that remaining
 * input to its next parsing attempt.
 */
package com.renrovo.overlay.html;

import com.renrovo.overlays.data.HtmlCommand;

public class HtmlCommandParserResult {
	public final HtmlCommand command;
	public final CharSequence remaining;
	
	public HtmlCommandParserResult(HtmlCommand command, CharSequence remaining) {
		this.command = command;
		this.remaining = remaining;
	}
}
