/*
 * Contract for turning one command string into an HtmlCommandParserResult.
 */
package com.renrovo.overlay.html;

public interface IHtmlCommandParser 
{
	public HtmlCommandParserResult parse(final CharSequence command);
}
