/*
 * WebView placed in the wizard layout that loads an HTML page and reports its state through named
 * property-change events. Setting UrlData or ClearCache clears the cache and history, flags
 * loading, emits Loading and starts the load. The WebViewClient installed by every constructor
 * treats a page with a set title as missing, hides the view, logs it and emits Error, then clears
 * loading. Listeners read getError, getLoading and getUrlData after each event. loadData emits on
 * the subject directly, so onPropertyChanged must have been called before a load starts.
 */
package com.renrovo.wizard;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.renrovo.commons.common.INotifyPropertyChanged;
import com.renrovo.commons.common.IProductLogger;
import com.renrovo.commons.common.LoggingLevel;
import com.renrovo.commons.reactive.IObservable;
import com.renrovo.commons.reactive.ISubject;
import com.renrovo.commons.reactive.Subject;

public class WizardOverlayWebView extends WebView implements
		INotifyPropertyChanged {

	private Context context;
	private String urlData;
	private boolean error;
	private boolean loading;
    private ISubject<String> propertyChanged;
    private IProductLogger divaLogger;
	/**
	 * Field initialisers run after the super constructor and before each constructor body, so this
	 * is set before setupClient uses it.
	 */
	private WebSettings webSettings = getSettings();
	private boolean disposed;

	public WizardOverlayWebView(Context context) {
		super(context);
		this.context = context;
		this.setupClient();
	}

	public WizardOverlayWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		this.setupClient();
	}
	
	public WizardOverlayWebView(Context context, AttributeSet attrs,IProductLogger logger) {
		super(context, attrs);
		this.context = context;
		this.divaLogger = logger;
		this.setupClient();
    }

	@Override
	public IObservable<String> onPropertyChanged() {
		// Created lazily and reused, so all subscribers share one subject until dispose.
		if (this.propertyChanged == null) {
        	this.propertyChanged = new Subject<String>();
        }
        return this.propertyChanged;
	}

	
	@Override
	public void dispose() {
		// The disposed flag turns repeat calls into no-ops.
		if (!this.disposed) {
        	this.disposed = true;
        	if (this.propertyChanged != null) {
            	this.propertyChanged.dispose();
            }
        	this.propertyChanged = null;
        }
	}

	
	public void setUrlData(String data) {
		this.urlData = data;
		this.loadData(data);
	}

	/**
	 * Behaves the same as setUrlData; every load clears the cache.
	 */
	public void setClearCache(String data) {
		this.urlData = data;
		this.loadData(data);
	}

	public boolean getError() {
		return this.error;
	}

	public boolean getLoading() {
		return this.loading;
	}
	
	public String getUrlData() {
		return this.urlData;
	}

	private void loadData(String data) {
		this.loading = true;
        this.propertyChanged.onNext("Loading");
		this.clearCache(true);
		this.clearHistory();
		this.loadUrl(data);
	}

	@SuppressLint({ "NewApi", "SetJavaScriptEnabled" })
	private void setupClient() {
		// enable javascript
		this.webSettings.setJavaScriptEnabled(true);
		
		this.setBackgroundColor(Color.TRANSPARENT);

		this.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(final WebView view, String url) {
				// getTitle can be null before a title is known, so it is checked before comparing.
				if (view.getTitle() != null) {
					if (view.getTitle().equals("404 - File or directory not found.")) {
						// Only a page whose title matches this exact text is marked as an error;
						// error stays true for later loads.
						error = true;
				        if (propertyChanged != null) propertyChanged.onNext("Error");
						view.setVisibility(View.GONE);
						divaLogger.deliverLog(
				                LoggingLevel.STANDARD,
				                "Settings file: Error loading the discovery wizard html URL url '"
				                        + url + "', using the error image instead (Configuration section: "
				                        + "discoveryWizard"
				                        + ", parameter in items: "
				                        + "htmlWizardUrl"
				                        + ")",
				                "error", "discoverywizard");
					}
				}

				loading = false;
		        // Emits Loading again so listeners reread getLoading, now false; this also runs
		        // after an error page.
		        if (propertyChanged != null) propertyChanged.onNext("Loading");
		        

				super.onPageFinished(view, url);
			}
		});
	}

}
