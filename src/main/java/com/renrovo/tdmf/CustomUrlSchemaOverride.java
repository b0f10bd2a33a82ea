/*
 * Intercepts URLs that start with a prefix taken from app resources, base64-decodes the rest into
 * JSON, and hands the resulting Item to the app's item executor. A context for the item is chosen
 * from the resolver; if none is found, the item's first behaviour is used, and failing that
 * "HTML". override reports true as soon as the prefix matches, whatever happens later while the
 * item runs.
 */
package com.renrovo.tdmf;

import android.util.Base64;
import android.util.Log;

import com.renrovo.pocket.App;
import com.renrovo.pocket.olympics.R;
import com.renrovo.tdmf.interfaces.IContextResolver;
import com.renrovo.tdmf.interfaces.ITDMFItemExecutor;
import com.renrovo.tdmf.interfaces.IUrlSchemaOverride;
import com.renrovo.tdmf.utils.ItemDateTimeWrapper;
import com.google.gson.Gson;

public class CustomUrlSchemaOverride implements IUrlSchemaOverride {

    private final String TAG = CustomUrlSchemaOverride.class.getSimpleName();
    /**
     * The prefix is read from the app's string resources when the object is constructed.
     */
    private final String customSchemaOverride = App.getStringBy(R.string.custom_schema_override);
    private final IContextResolver contextResolver;
	
	public CustomUrlSchemaOverride(IContextResolver contextResolver) {
		this.contextResolver = contextResolver;
	}
	
    @Override
    public boolean override(String url) {
        if (isValid(url)) {
            final String jsonResponse = parseDataFrom(url);
            executeItemContainedIn(jsonResponse);
             // Exceptions from parsing and running the item are caught inside
             // executeItemContainedIn, so a matching URL always returns true even when nothing was
             // launched.
             return true;
        }
        return false;
    }

    private boolean isValid(String url) {
        return url != null && url.startsWith(customSchemaOverride);
    }

    private String parseDataFrom(String url) {
        // removing custom schema
        final String base64encodedItem = url.substring(customSchemaOverride.length());
        final byte[] decodedBase64Item = Base64.decode(base64encodedItem, Base64.DEFAULT);
        // Decoded bytes are turned into a String with the platform default charset.
        return new String(decodedBase64Item);
    }

    private void executeItemContainedIn(String jsonResponse) {
        final Gson gson = new Gson();
        try {
            final ItemDateTimeWrapper itemWrapper = gson.fromJson(jsonResponse, ItemDateTimeWrapper.class);
            // The JSON is first read into ItemDateTimeWrapper and then converted to Item through
            // its toItem method.
            final Item item = ItemDateTimeWrapper.toItem(itemWrapper);
            final ITDMFItemExecutor itemExecutor = App.getInstance().getService(ITDMFItemExecutor.class);
            Log.d(TAG, "Executing external link");
            itemExecutor.execute(item, getFirstContextFor(item));
        }
        catch (Exception e) {
            Log.w(TAG, "Error occurred while starting item in external browser: " + e.getMessage());
        }
    }
    
    /**
     * Asks the resolver once per behaviour and stops at the first non-empty context; otherwise it
     * falls back, e.g. behaviours [video, live] with no mapping give "video", and an empty array
     * gives "HTML".
     */
    private String getFirstContextFor(Item item) {
		String context = null;
		for(int i = 0; i < item.Behaviors.length; i ++) {
			context = contextResolver.contextFor(item, item.Behaviors[i]);
			if(context != null && !context.isEmpty()) {
				break;
			}
		}
		
		if(context == null && item.Behaviors != null && item.Behaviors.length > 0)
			context = item.Behaviors[0]; 
		else if(context == null)
			context = "HTML"; //This is the default type of context
		return context;
	}
}
