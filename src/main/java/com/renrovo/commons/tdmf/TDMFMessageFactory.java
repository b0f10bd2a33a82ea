/*
 * Turns a url into a message by fetching its text from a content provider and handing it to a
 * parser. fromItem first fills {name} placeholders in the item's Url from the placeholder map and
 * then runs the same path as fromUrl. When the provider yields no value, the result is
 * TDMFMessage.empty instead of null.
 */
package com.renrovo.commons.tdmf;

import com.renrovo.commons.common.Exceptional;
import com.renrovo.commons.common.IContentProvider;
import com.renrovo.commons.common.ILogger;
import com.renrovo.commons.common.IParser;
import com.renrovo.commons.common.NullLogger;

import java.util.HashMap;
import java.util.Map;

public class TDMFMessageFactory implements ITDMFMessageFactory {

	private IContentProvider<String> provider;

	private IParser<TDMFMessage> parser;

	private ILogger logger = NullLogger.instance;

	/**
	 * Starts as an empty map, so urls stay unchanged until setPlaceholders is called.
	 */
	private Map<String, String> placeholders;

	public TDMFMessageFactory (IContentProvider<String> provider, IParser<TDMFMessage> parser) {
		this.provider = provider;
		this.parser = parser;
		this.placeholders = new HashMap<String, String>();
	}

	@Override
	public TDMFMessage fromUrl (String url) {
		logger.debug("Loading message from url " + url);
		Exceptional<String> result = provider.getContent(url);
		// Exceptional carries either content or none; with none, the parser is skipped and
		// TDMFMessage.empty is returned.
		return result.hasValue() ? parser.parse(result.value()) : TDMFMessage.empty;
	}

	@Override
	public TDMFMessage fromItem (Item item) {
		logger.debug("Requesting message from item " + item);
		// Logs the item before its url is resolved, then delegates to fromUrl.
		return fromUrl(resolveUrl(item));
	}

	private String resolveUrl (Item item) {
		// replaces each {placeholder} in the url literally with its value
		String replacing = item.Url;
		// With DeviceID mapped to abc, a/{DeviceID}/b becomes a/abc/b. Keys are visited in map
		// order, so a value that itself contains a placeholder is replaced only if its key comes
		// later. A null value makes replace throw a NullPointerException.
		for (String placeholder : placeholders.keySet())
			replacing = replacing.replace("{" + placeholder + "}", placeholders.get(placeholder));
		return replacing;
	}

	@Override
	public void setPlaceholders (Map<String, String> placeholders) {
		// Keeps the caller's map itself, so later changes to it affect the urls resolved
		// afterwards.
		this.placeholders = placeholders;
	}

	@Override
	public void setLogger (ILogger logger) {
		this.logger = logger.getLogger(this);
	}

}
