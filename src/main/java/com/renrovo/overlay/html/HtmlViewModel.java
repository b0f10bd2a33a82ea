/*
 * View model for an HTML overlay. For each HtmlItem in the items stream it downloads the page,
 * rewrites it with the content formatter, and publishes the result with its size as properties for
 * a bound view. Sizes arrive in dp and are converted to pixels, and the page goes out as a
 * five-element url-data array. Clicked URLs come back through doNavigate, which strips the command
 * prefix and passes the rest to the command interpreter under this overlay's name. dispose ends
 * the items subscription.
 */
package com.renrovo.overlay.html;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;

import com.renrovo.analytics.IAnalyticsEventTracker;
import com.renrovo.commons.common.Exceptional;
import com.renrovo.commons.common.IContentProvider;
import com.renrovo.commons.interactive.UiThreadScheduler;
import com.renrovo.commons.interactive.ViewModel;
import com.renrovo.commons.reactive.Func;
import com.renrovo.commons.reactive.IDisposable;
import com.renrovo.commons.reactive.IObservable;
import com.renrovo.commons.reactive.Observables;
import com.renrovo.commons.reactive.Observer;
import com.renrovo.core.interfaces.IOverlayNavigationManager;
import com.renrovo.overlays.data.HtmlItem;
import com.renrovo.overlays.data.OverlayEntry;

public class HtmlViewModel extends ViewModel 
{
    private String overlayName;
    public HtmlViewModel(
    		Context context,
    		IOverlayNavigationManager navManager,
    		IHtmlCommandInterpreter commandHandler,
    		IHtmlContentFormatter contentFormatter,
    		IContentProvider<String> provider,
    		IObservable<HtmlItem> itemsSource, 
    		IAnalyticsEventTracker tracker, 
    		String ovlName,
    		OverlayEntry.PngEntry initialPngEntry) 
    {
        this.context = (context);	
    	this.commandHandler = commandHandler;
    	this.items = (itemsSource);        
        this.urlData = new String[]{ };
        this.contentFormatter = contentFormatter;
        this.contentProvider = provider;
        overlayName = ovlName;
    	
        navigationManager = navManager;
        displayMetrics = this.context.getResources().getDisplayMetrics();
        this.tracker = tracker;
        
        // The initial entry's size is applied as given, without the dp-to-pixel conversion used
        // for later items.
        if (initialPngEntry != null)
        {
        	this.setContentWidth(initialPngEntry.Width);
        	this.setContentHeight(initialPngEntry.Height);
        }
        
        // Download and format each item's page; an item without content closes the overlay
        this.itemsSubscription = 
    	    	Observables.from(this.items)
		        .select(this.contentDataFromUrl)
    	    	.observeOn(UiThreadScheduler.instance)
    	    	.subscribe(new Observer<ContentData>() {
    	    		// This runs on the UI thread because of observeOn. The download and formatting
    	    		// in contentDataFromUrl happen earlier, on whatever thread emits the item.
    	    		@Override	    	    		
    	    		public void onNext(ContentData data) 
    	    		{
		                if (data == null) 
		                {
		                    navigationManager.close(overlayName);
		                } 
		                else 
		                {
							// Five elements select loadDataWithBaseURL in HtmlOverlayWebView: base
							// URL, formatted HTML, MIME type, encoding and an empty history URL.
							String[] urlData = { data.url, data.data, "text/html", "UTF-8", "" };
							// The sizes are set before the page data, so their change
							// notifications are raised first.
							setContentHeight(getValueInPixel(data.height));
							setContentWidth(getValueInPixel(data.width));
							setUrlData(urlData);
		                    
		            	}
    	    		}
    	    	
    	    		@Override
    	    		public void onError(Exception exc) 
    	    		{
    	    			super.onError(exc);
    	    			
    	    			Log.e("DBG", "onError exc: " + exc);
    	    		}
    	    	});
        
    }
  	    
    /**
     * Every URL is accepted.
     */
    public boolean canNavigate(String url) {
    	return true;
    }
    public void doNavigate(String url) {
    	doCommandsFromNavigationUri(url);
    }
    
    private String[] urlData;
    private void setUrlData(String[] urlData) {
    	this.urlData = urlData;
    	// This is raised even when the same array is set again, unlike the size setters, which
    	// skip equal values.
    	raisePropertyChanged("UrlData");    
    }    
    public String[] getUrlData() {	
    	return urlData;
    }

    private boolean loading;
    private void setLoading(boolean v) {
    	if (v != loading) {
    		loading = v;
    		raisePropertyChanged("Loading");
    	}
    }
    public boolean isLoading() {
    	return loading;
    }

    
    private int contentWidth;
    private void setContentWidth(int contentWidth) {
    	// An equal value raises no change event.
    	if (contentWidth != this.contentWidth) {
    		this.contentWidth = contentWidth;
        	raisePropertyChanged("ContentWidth");
    	}
    }
    public int getContentWidth() {
    	return contentWidth;
    }
    
    private int contentHeight;
    private void setContentHeight(int contentHeight) {
    	if (contentHeight != this.contentHeight) {
    		this.contentHeight = contentHeight;
        	raisePropertyChanged("ContentHeight");
    	}
    }
    public int getContentHeight() {
    	return contentHeight;
    }

    
    private IOverlayNavigationManager navigationManager;
        
	private Context context;
	private IHtmlCommandInterpreter commandHandler;
    
	private boolean overlayWidthLargerThanScreen;
	
    private IObservable<HtmlItem> items;
    
    private IHtmlContentFormatter contentFormatter;
    private IContentProvider<String> contentProvider;

	private IDisposable itemsSubscription; 
	/**
	 * Returns null when the item's URI is the empty string or when the downloaded and formatted
	 * page is empty. onNext treats null as a signal to close the overlay.
	 */
	private Func<HtmlItem, ContentData> contentDataFromUrl = new Func<HtmlItem, ContentData>()
	{
		@Override
		public ContentData invoke(HtmlItem item) 
		{	
    		String urlData = "";
    		
        	if(!item.Uri.equals(""))
        	{
    			urlData = downloadHtmlPageData(item.Uri);
    			urlData = formatHtmlPageData(urlData);
        	}
    		
    		return (urlData != null && !urlData.equals("")) 
       				? new ContentData(item.Uri, urlData, item.width, item.height)
       				: null;
		}
	};
	
    /**
     * Immutable carrier that moves a page and its size from the download step to onNext.
     */
    private static class ContentData 
    { 
    	public final String url;
    	public final String data;
    	public final int width;
    	public final int height;
    	
    	public ContentData(String url, String data, int w, int h)
    	{
    		this.url = url; 
    		this.data = data;
    		this.width = w;
    		this.height = h;
    	}
    }
 
	private DisplayMetrics displayMetrics;
	
	private IAnalyticsEventTracker tracker;
    
    @Override
    public void dispose()
    {
    	super.dispose();
    	
        // The field is nulled after disposal, so a second dispose skips this step.
        if (itemsSubscription != null)
        {
     	   itemsSubscription.dispose();
     	   itemsSubscription = null;
        }
        
        items = null;
    }
    
    private int getValueInPixel(int dimension) 
    {    
    	// For example, at a density of 2.0, 150 dp becomes 300 pixels; the float result is
    	// truncated.
    	return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dimension, displayMetrics);
    }
    
    private void doCommandsFromNavigationUri(String uri)
    {
    	String toParse = extractCommandStringFromUri(uri);

		Log.e("OVERLAY", "url: " + toParse);
    	commandHandler.doCommands(overlayName, toParse);
    }
    
    private String extractCommandStringFromUri(String uri) 
    {    
    	return uri.substring(HtmlContentFormatter.D3_COMMAND_PLACEHOLDER.length());
    }

	/**
	 * A failed fetch is logged and turned into an empty string, which later makes
	 * contentDataFromUrl return null.
	 */
	private String downloadHtmlPageData(String url) 
	{
		Exceptional<String> content = this.contentProvider.getContent(url);
		
		String s;
		if (!content.hasValue()) 
		{
			this.logger.error("failed getting content from '" + url + "', exception: " + content.exception()); 
			s = "";
		} 
		else
		{
			s = content.value();
		}
		return s;
	}

	private String formatHtmlPageData(String data) 
	{

		return contentFormatter.format(data);

	}
	
}
