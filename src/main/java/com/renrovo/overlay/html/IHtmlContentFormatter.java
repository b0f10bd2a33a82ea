/*
 * Contract for rewriting raw overlay HTML before the web view loads it.
 */
package com.renrovo.overlay.html;

public interface IHtmlContentFormatter {

	public abstract String format(String content);

}
