/*
 * Builds an Item from a JSON string. Each call creates a new TDMFItemParser with the extension
 * provider and the current logger. Null or empty input skips parsing and yields the shared
 * Item.empty.
 */
package com.renrovo.tdmf;

import com.renrovo.commons.common.IContentProvider;
import com.renrovo.commons.common.ILogger;
import com.renrovo.commons.common.IParser;
import com.renrovo.commons.common.NullLogger;

public class TDMFItemFactory implements ITDMFItemFactory {

	private IContentProvider<String> mContentProvider;
	ITDMFExtensionProvider mExtensionProvider;
	private ILogger logger = NullLogger.instance;
	
	public TDMFItemFactory(IContentProvider<String> content_provider, ITDMFExtensionProvider extension_provider)
	{
		mContentProvider = content_provider;
		mExtensionProvider = extension_provider;
	}
	
	@Override
	public void setLogger(ILogger logger)
	{
		// Stores the logger returned by getLogger(this). Only parsers created after this call
		// receive it.
		this.logger = logger.getLogger(this);
	}
	
	@Override
	public Item fromJson(String json) {
		Item tdmfItem;
	
		// An empty string is treated like null, so neither ever reaches the parser.
		if (json != null && !json.isEmpty()) {
			logger.debug("TDMFItemFactory fromJson = " + json );
			IParser<Item> parser = new TDMFItemParser(mExtensionProvider, logger);
			tdmfItem = parser.parse(json);
			} else {
			logger.warning("TDMFItemFactory fromJson EMPTY!");
			tdmfItem = Item.empty;
			}
		    return tdmfItem;

	}
}
