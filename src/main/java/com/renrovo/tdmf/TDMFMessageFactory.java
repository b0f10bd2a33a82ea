/*
 * Loads a TDMFMessage from a URL. The text is fetched through the content provider and parsed by a
 * new TDMFMessageParser on each call. fromItem first fills "{key}" placeholders in the item's Url
 * from the map given to setPlaceholders. A null URL, a null fetch result or a fetch without a
 * value all yield TDMFMessage.empty.
 */
package com.renrovo.tdmf;

import com.renrovo.commons.common.Exceptional;
import com.renrovo.commons.common.IContentProvider;
import com.renrovo.commons.common.ILogger;
import com.renrovo.commons.common.IParser;
import com.renrovo.commons.common.NullLogger;

import java.util.HashMap;
import java.util.Map;

public class TDMFMessageFactory implements ITDMFMessageFactory {

	private IContentProvider<String> mContentProvider;
	ITDMFExtensionProvider mExtensionProvider;
	private ILogger logger = NullLogger.instance;
	private Map<String, String> placeholders;
	
	public TDMFMessageFactory(IContentProvider<String> content_provider, ITDMFExtensionProvider extension_provider)
	{
		mContentProvider = content_provider;
		mExtensionProvider = extension_provider;
		placeholders = new HashMap<String, String>();
	}
	

	@Override
	public TDMFMessage fromUrl(String url) {
		
		logger.debug("Loading message from url " + url);

		if (url != null) {
			Exceptional<String> result = mContentProvider.getContent(url);
			// Covers a provider that returns no result at all. A result that holds an error
			// instead of content falls through to the final return.
			if (result == null) {
				return TDMFMessage.empty;
			}
				
			if (result.hasValue()) {
				IParser<TDMFMessage> parser = new TDMFMessageParser(mExtensionProvider, logger);
				return parser.parse(result.value());
			} 
		}
		
		return TDMFMessage.empty;
	}

	@Override
	public TDMFMessage fromItem(Item item) {
		
		logger.debug("Requesting message from item " + item);
		return fromUrl(resolveUrl(item));
	}

	// Replaces every "{key}" in the item url with its placeholder value
	private String resolveUrl(Item item) {
        
		// For example, a Url ending in "{lang}/feed" with placeholders {lang=en} becomes
		// "en/feed". Each replacement runs on the output of the previous one, in HashMap order.
		String result = item.Url;

        for(String key : placeholders.keySet()) {            
            result = result.replace("{" + key + "}", placeholders.get(key));       
        }
        
        return result;
    }


	@Override
	public void setPlaceholders(Map<String, String> placeholders) {
		
		// Keeps the caller's map itself, so later changes to that map affect the URLs resolved
		// afterwards.
		this.placeholders = placeholders;
		
	}
	
	@Override
	public void setLogger(ILogger logger) {
		
		this.logger = logger.getLogger(this);
		
	}
	

}
