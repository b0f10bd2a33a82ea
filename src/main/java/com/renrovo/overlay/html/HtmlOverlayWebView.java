/*
 * A WebView for overlays that loads content from a string array, reports page start, page finish,
 * errors and link clicks to ICommand properties, and keeps its background transparent. Each
 * constructor calls setupClient, which configures the settings and installs a client. The client's
 * callbacks read the command fields when they fire, so commands set later still take effect. Link
 * clicks never navigate the view itself; the URL goes only to the navigate command. setWidth and
 * setHeight change the layout params only when the requested size differs from the current one.
 */
package com.renrovo.overlay.html;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.renrovo.commons.binding.interfaces.ICommand;

public class HtmlOverlayWebView extends WebView
{
	private Context context;
	public HtmlOverlayWebView(Context context) {
		super(context);
		this.context = context;
		setupClient();
	}

	public HtmlOverlayWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		setupClient();
	}

	public HtmlOverlayWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		setupClient();
	}
	
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}
	
	/**
	 * Every setter below replaces null with ICommand.empty, so the client callbacks can call
	 * canExecute without a null check.
	 */
	private ICommand failed = ICommand.empty;
	public ICommand getFailed() {
    	return failed;
    }
    public void setFailed(ICommand value) {
    	if (value == null) value = ICommand.empty;
    	this.failed = value;
    }
    private ICommand pageFinish = ICommand.empty;
    public ICommand getPageFinish() {
    	return pageFinish;
    }
    public void setPageFinish(ICommand value) {
    	if (value == null) value = ICommand.empty;
    	this.pageFinish = value;
    }
    private ICommand pageStart = ICommand.empty;
    public ICommand getPageStart() {
    	return pageStart;
    }
    public void setPageStart(ICommand value) {
    	if (value == null) value = ICommand.empty;
    	this.pageStart = value;
    }
    private ICommand navigate = ICommand.empty;
    public ICommand getNavigate() {
    	return navigate;
    }
    public void setNavigate(ICommand value) {
    	if (value == null) value = ICommand.empty;
    	this.navigate = value;
    }
    
    private String[] currentUrlData;
    public void setUrlData(String[] urlAndData) {
    	if (urlAndData == null) urlAndData = new String[] { };
    	
    	currentUrlData = urlAndData;
    	
    	// The array length picks the load method. A length of 1 or 2 loads the first element as a
    	// URL and ignores the second. A length of 3 is data, MIME type and encoding. A length of 5
    	// is base URL, data, MIME type, encoding and history URL, the form HtmlViewModel builds.
    	// Any other length is stored but loads nothing.
    	switch (urlAndData.length) {
    	case 0: break;
    	case 1: // pass as url
    		loadUrl(urlAndData[0]); 
    		break;
    	case 2: // pass as url
    		loadUrl(urlAndData[0]); 
    		break;
    	case 3: // pass as data
    		loadData(urlAndData[0], urlAndData[1], urlAndData[2]); 
    		break;
    	case 5: // pass as encoded data
    		loadDataWithBaseURL(urlAndData[0], urlAndData[1], urlAndData[2], urlAndData[3], urlAndData[4]); 
    		break;
    	}
    	// TODO - patterns other than the previous 4?
    }
    public String[] getUrlData() {
    	return currentUrlData;
    }

    public void setWidth(int width) {
    	// The request is compared with the laid-out width, so a value equal to it changes nothing.
    	if(width != getWidth()) {
    		Log.e("WEBOVERLAY", "width: " + context.getResources().getDisplayMetrics().widthPixels + " height: " + context.getResources().getDisplayMetrics().heightPixels);
    		// When the request is wider than the screen in pixels, overview mode with a wide
    		// viewport lets the page zoom out to fit. Otherwise both are turned off.
    		if(width > context.getResources().getDisplayMetrics().widthPixels) {
    			webSettings.setLoadWithOverviewMode(true);
    			webSettings.setUseWideViewPort(true);
    		} else {
    			webSettings.setLoadWithOverviewMode(false);
    			webSettings.setUseWideViewPort(false);
    		}
    		
			// This relies on the view already having layout params. They are changed in place and
			// set again so that a new layout is requested.
			ViewGroup.LayoutParams p = this.getLayoutParams();
            p.width = width;
            this.setLayoutParams(p); 
            
		}
    }
    
    public void setHeight(int height) {
   		int existingHeight = getHeight();
   		if (height != existingHeight) {
   			ViewGroup.LayoutParams p = this.getLayoutParams();
   			p.height = height;
   			this.setLayoutParams(p); 
   		}
    }
    
    /**
     * Field initializers run right after the WebView super constructor and before the constructor
     * body, so webSettings is already set when setupClient runs.
     */
    private WebSettings webSettings = getSettings();
	@SuppressLint({ "NewApi", "SetJavaScriptEnabled" })
    private void setupClient() {

		// Starting empty means getUrlData returns an empty array, not null, before any content is
		// set.
		currentUrlData = new String[] { };
		
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		getResources().getConfiguration();
		webSettings.setTextZoom(100);

        final WebViewClient webClient = new WebViewClient() {

        	@Override
            public void onPageFinished(WebView view, String url) {
            	// The URL is the argument to both canExecute and execute.
            	if(HtmlOverlayWebView.this.pageFinish.canExecute(url))
            		HtmlOverlayWebView.this.pageFinish.execute(url);
            		
            	// keep the view transparent
            	setBackgroundColor(0x00000000);
            }
            
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            	if(HtmlOverlayWebView.this.failed.canExecute(failingUrl))
            		HtmlOverlayWebView.this.failed.execute(failingUrl);
            }
            
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            	if(HtmlOverlayWebView.this.pageStart.canExecute(url))
            		HtmlOverlayWebView.this.pageStart.execute(url);
            	
            	// Transparency is applied again on page start and on intercepted navigation, not
            	// only at setup.
            	setBackgroundColor(0x00000000);
            }

            // Returning true cancels the WebView's own loading of every clicked URL, leaving the
            // navigate command to decide what the URL means.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
            	if(HtmlOverlayWebView.this.navigate.canExecute(url))
            		HtmlOverlayWebView.this.navigate.execute(url);
            	
            	setBackgroundColor(0x00000000);
            	
                return true;
            }
        };        

    	// JavaScript is enabled, but scripts may not open windows, and file access and database
    	// storage are off.
    	webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(false);
		webSettings.setAllowFileAccess(false);
		webSettings.setBuiltInZoomControls(false);
		// setDisplayZoomControls exists only from API level 11.
		if (Build.VERSION.SDK_INT >= 11) {
			webSettings.setDisplayZoomControls(false);
		}
		webSettings.setDatabaseEnabled(false);
		webSettings.setLightTouchEnabled(false);

    	setWebViewClient(webClient);
    	setBackgroundColor(0x00000000);
    }
}
