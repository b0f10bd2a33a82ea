/*
 * Handles deep-link URLs by first updating every registered tracker with the current alert title
 * and registering a new TrackingPush service. It then reads the link as Item JSON, base64-decoding
 * it first if decodeItem is set. Items without the hasDiva behaviour are sent to the navigation
 * manager with a context from the resolver; items that have it go to the item executor with the
 * "Splash" context. override returns true only when one of those two paths completes, and false on
 * empty input or any caught failure.
 */
package com.renrovo.tdmf;

import android.util.Base64;
import android.util.Log;

import com.renrovo.pocket.App;
import com.renrovo.pocket.interfaces.ITrackingPush;
import com.renrovo.pocket.olympics.R;
import com.renrovo.pocket.tracking.TrackingPush;
import com.renrovo.commons.reactive.Action;
import com.renrovo.tdmf.interfaces.IContextResolver;
import com.renrovo.tdmf.interfaces.INavigationManager;
import com.renrovo.tdmf.interfaces.ITDMFItemExecutor;
import com.renrovo.tdmf.interfaces.IUrlSchemaOverride;
import com.renrovo.tdmf.tracking.ITracking;
import com.renrovo.tdmf.tracking.TrackingHandler;
import com.renrovo.tdmf.utils.ItemDateTimeWrapper;
import com.google.gson.Gson;

import java.util.Iterator;
import java.util.Map;

public class DeepLinkSchemaOverride implements IUrlSchemaOverride {

    private final String TAG = DeepLinkSchemaOverride.class.getSimpleName();
    /**
     * When false (the default) the URL itself is parsed as JSON; when true it is base64-decoded
     * first.
     */
    private boolean decodeItem = false;
    private final String customSchemaOverride = App.getStringBy(R.string.custom_schema_override);
    private final IContextResolver contextResolver;
	/**
	 * Stays null until setTitleAlert is called, and trackers receive whatever value is here at the
	 * moment override runs.
	 */
	private String titleAlert;
	
	public DeepLinkSchemaOverride(IContextResolver contextResolver) {
		this.contextResolver = contextResolver;
	}
	
    @Override
    public boolean override(String url) {
    	// Tracking updates and service registration happen before the item is parsed, so they take
    	// effect even when the link turns out to be invalid.
    	TrackingHandler tracking = App.getInstance().getService(TrackingHandler.class);
    	forEach(tracking.tracking, new Action<ITracking>() {
			@Override
			public void invoke(ITracking arg) {
				arg.updateTracker(titleAlert);
			}
		});
    	
    	// Registers a fresh TrackingPush instance on every call to override.
    	App.getInstance().registerService(ITrackingPush.class,new TrackingPush());
        
    	return executeItemContainedIn(decodeItem?parseDataFrom(url) : url);
    }

    /**
     * Returns null when decoding throws, which executeItemContainedIn then treats as empty input
     * and answers with false.
     */
    private String parseDataFrom(String url) {
        String base64encodedItem = url;
        try {
        	final byte[] decodedBase64Item = Base64.decode(base64encodedItem, Base64.DEFAULT);
        	return new String(decodedBase64Item);
        }
        catch(Exception e) {
        	Log.e("Base64.decode", e.getMessage());
        }
        return null;
    }

    private boolean executeItemContainedIn(String jsonResponse) {
        if(jsonResponse == null || jsonResponse.trim().length() == 0)
        	// Empty string item passed, don't launch anything
        	return false;
    	
    	final Gson gson = new Gson();
        try {
            final ItemDateTimeWrapper itemWrapper = gson.fromJson(jsonResponse, ItemDateTimeWrapper.class);
            final Item item = ItemDateTimeWrapper.toItem(itemWrapper);
            
            // An item with no behaviours is rejected through the catch block below, so override
            // returns false.
            if(item.Behaviors == null || item.Behaviors.length == 0)
            	throw new Exception("List of behaviour empty or null");
            
           
            // Items without the hasDiva behaviour are navigated to through a resolved context;
            // items that have it take the executor branch below.
            if(item.hasBehavior("hasDiva")==false){
                
            	String context = null;
        		// Stops at the first behaviour for which the resolver gives a non-empty context.
        		for(int i = 0; i < item.Behaviors.length; i ++) {
        			context = contextResolver.contextFor(item, item.Behaviors[i]);
        			if(context != null && !context.isEmpty()) {
        				break;
        			}
        		}
        		
        		if(context == null || context.isEmpty()) {
        			String behaviours = null;
        			for(int i = 0; i < item.Behaviors.length; i ++) {
        				behaviours+=(" " + item.Behaviors[i]);
        			}
        			throw new Exception("No Context found for behaviours " + behaviours);
        		}
        		
        		 INavigationManager navigationManager =  App.getInstance().getService(INavigationManager.class);
        		 // Navigation uses the resolved context together with the item's Url.
        		 navigationManager.navigate(context,item.Url);
        		 Log.d(TAG, "Executing external link");
            }
            else{
            	
            	App.getInstance().getService(ITDMFItemExecutor.class).execute(item,"Splash"); 
            	 Log.d(TAG, "Launching video");
            }
           
            return true;
        }
        catch (Exception e) {
            Log.w(TAG, "Error occurred while deep linking item : " + e.getMessage());
        }
        return false;
    }
	public boolean isDecodeItem() {
		return decodeItem;
	}

	public void setDecodeItem(boolean decodeItem) {
		this.decodeItem = decodeItem;
	}

	/**
	 * A null title is stored as an empty string, so once this has been called, trackers never
	 * receive null from it.
	 */
	public void setTitleAlert(String titleAlert) {
		if(titleAlert==null)
			titleAlert="";
		
		this.titleAlert = titleAlert;
	}
	
	
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private  <T> void  forEach(Map map, Action<T> f) {
		Iterator itr = map.entrySet().iterator(); // Obtain an iterator
		while (itr.hasNext()) {
			Map.Entry entry = (Map.Entry) itr.next();
			f.invoke((T) entry.getValue());
		}

	}

}
