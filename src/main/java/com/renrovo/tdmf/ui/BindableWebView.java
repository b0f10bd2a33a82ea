/*
 * A WebView that reports its page state to a data-binding layer. Its client flips the loading and
 * error flags on page start, finish and error, raises "Loading", "Error" and "Source" as property
 * names on a subject, and shows or hides a progress bar. Once a view binder is set, an optional
 * schemaOverride layout attribute names an object that decides link handling while no page is
 * loading. Observers hear of each finished page and are dropped on detach, and the back key walks
 * page history.
 */
package com.renrovo.tdmf.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewParent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.renrovo.commons.binding.interfaces.IBindableView;
import com.renrovo.commons.binding.interfaces.IViewBinder;
import com.renrovo.commons.common.INotifyPropertyChanged;
import com.renrovo.pocket.App;
import com.renrovo.pocket.interfaces.ObservableWebView;
import com.renrovo.pocket.interfaces.WebViewObserver;
import com.renrovo.pocket.olympics.R;
import com.renrovo.pocket.ui.ProgressFrameLayout;
import com.renrovo.commons.reactive.IObservable;
import com.renrovo.commons.reactive.ISubject;
import com.renrovo.commons.reactive.Subject;
import com.renrovo.tdmf.NullUrlSchemaOverride;
import com.renrovo.tdmf.interfaces.IUrlSchemaOverride;

import java.util.ArrayList;
import java.util.Iterator;

public class BindableWebView extends WebView implements INotifyPropertyChanged, IBindableView, View.OnKeyListener, ObservableWebView {

	/**
	 * Emits only the name of the changed property; the new value is read through the matching
	 * getter, such as isLoading().
	 */
	private ISubject<String> propertyChanges = new Subject<String>();
	private String source;
	private boolean loading;
	private boolean error;
	private WebViewClient client;
	private IViewBinder viewBinder;
	/**
	 * Kept from construction so setViewBinder can read the schemaOverride attribute later; null
	 * when built with the one-argument constructor.
	 */
	private AttributeSet attrs;
	
	private ArrayList<WebViewObserver> observers;
	
	/**
	 * Consulted by shouldOverrideUrlLoading only when no page is loading; starts as
	 * NullUrlSchemaOverride.instance and may be replaced in setViewBinder.
	 */
	private IUrlSchemaOverride urlSchemaOverride;
	
	public BindableWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.attrs = attrs;
		initialize();
	}
	
	public BindableWebView(Context context) {
		this(context, null);
	}
	
	public BindableWebView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}	
	
	private void initialize() {
		getSettings().setJavaScriptEnabled(true);
		getSettings().setDatabaseEnabled(true);
        // API 19 and later use a hardware layer, older releases a software layer.
        if(Build.VERSION.SDK_INT >= 19) {
            setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
        else {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
		getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		getSettings().setSupportMultipleWindows(true);
		getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		
		setVerticalScrollBarEnabled(true);
		setHorizontalScrollBarEnabled(true);
		// If anything here throws, including the App lookup, the exception is swallowed, DOM
		// storage stays unset and construction continues.
		try {
			getSettings().setDatabasePath("/data/data/" + App.getInstance().getPackageName() + "/databases");
			getSettings().setDomStorageEnabled(true);
		} catch (Exception e) {}
		
		urlSchemaOverride = NullUrlSchemaOverride.instance;		
		
		setWebViewClient(new WebViewClient(){
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				loading = true;
				// Clears an earlier failure when a new page starts, raising "Error" only if the
				// flag actually changed.
				if (error) {
					error = false;
					raisePropertyChanged("Error");
				}
				raisePropertyChanged("Loading");
				showProgressBar();
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				loading = false;
				raisePropertyChanged("Loading");
				hideProgressBar();
				notifyObservers();
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				loading = false;
				error = true;
				raisePropertyChanged("Error");					
				hideProgressBar();					
			}
						
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				boolean ret;
				
				// While a page is still loading, redirects stay in this view by loading the URL
				// directly and reporting it handled; otherwise the override's return value tells
				// the WebView whether the URL was taken over.
				if (isLoading()) {
					view.loadUrl(url);
					ret = true;
				} else {
					ret = urlSchemaOverride.override(url);
				}
				return ret;
			}					
		});
		setOnKeyListener(this);
	}
	
	private void showProgressBar() {
		changeParentProgressBarVisibility(true);
	}
	
	private void hideProgressBar() {
		changeParentProgressBarVisibility(false);
	}
	
	/**
	 * Prefers a direct ProgressFrameLayout parent, otherwise searches the whole tree from the root
	 * view for R.id.progressbar. Hiding uses INVISIBLE, so the bar keeps its layout space. With
	 * neither present nothing happens.
	 */
	private void changeParentProgressBarVisibility(boolean isVisible) {
		ProgressFrameLayout parent = getParentIfExisting();
		if (parent != null) {
			parent.setProgressBarVisibility(isVisible);
		} else {
			ProgressBar progressBar = getProgressBar();
			if (progressBar != null) {
				progressBar.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
			}
		}
	}

	private ProgressFrameLayout getParentIfExisting() {
		ViewParent parent = getParent();
		ProgressFrameLayout viewParent = null;
	    if (parent instanceof ProgressFrameLayout) {
	      viewParent = (ProgressFrameLayout)parent;
	    }
	    return viewParent;
	}
	
	private ProgressBar getProgressBar() {
		View rootView = getRootView();
		if (rootView != null) {
			View progress = rootView.findViewById(R.id.progressbar);
			if (progress != null && progress instanceof ProgressBar) {
				return (ProgressBar)progress;
			}
		}
		return null;
	}
	
	public String getSource() {
		return source;
	}

	/**
	 * Each call reloads, even with an unchanged value, and raises "Source" after the load is
	 * requested.
	 */
	public void setSource(String value) {
		source = value;
		loadUrl(source);
		raisePropertyChanged("Source");
	}
	
	public boolean isLoading() {
		return loading;
	}
	
	public boolean isError() {
		return error;
	}
	
	protected void raisePropertyChanged(String property) {
		propertyChanges.onNext(property);
	}
	
	@Override
	public IObservable<String> onPropertyChanged() {
		return propertyChanges;
	}	
	
	@Override
	public void dispose() {
		propertyChanges.dispose();
	}
	
	@Override
	public IViewBinder getViewBinder() {
		return viewBinder;
	}

	@Override
	public void setViewBinder(IViewBinder viewBinder) {
		// The view binder is the registry in which the schemaOverride name is looked up; a found
		// object that is not an IUrlSchemaOverride is ignored and the previous override stays.
		this.viewBinder = viewBinder;
		if (hasSchemaOverride(attrs)) {
			Object override = viewBinder.find(getSchemaOverride(attrs));
			if (override != null && override instanceof IUrlSchemaOverride) {
				urlSchemaOverride = (IUrlSchemaOverride)override;
			}
		}
	}
	private static boolean hasSchemaOverride(AttributeSet attrs) {
		String result = getSchemaOverride(attrs);
    	return !(result == null || result.isEmpty());
    }	
    
	/**
	 * Reads the attribute with no namespace, so the layout must give it as a plain schemaOverride
	 * attribute.
	 */
	private static String getSchemaOverride(AttributeSet attrs) {
		return attrs == null ? null : attrs.getAttributeValue(null, "schemaOverride");
	}

	@Override
	public boolean onKey(final View v, int keyCode, KeyEvent event) {
	    // Acts only on the release of BACK; with no page history the key is not consumed and
	    // passes to other handlers.
	    if((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_UP) {
	        if(canGoBack()) {
	            goBack();
	            return true;
	        }
	    }               
	    return false;
	}
	
	@Override
	public void attach(WebViewObserver webViewObserver) {
		if (observers == null) observers = new ArrayList<WebViewObserver>();
		observers.add(webViewObserver);		
	}

	@Override
	public void notifyObservers() {
		if (observers != null) {
			Iterator<WebViewObserver> iter = observers.iterator();
			while (iter.hasNext()) {
				WebViewObserver observer = iter.next();
				observer.onWebViewPageLoaded();			
			}
		}		
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Observers are forgotten on detach, so they must attach again if the view returns to a
		// window.
		if (observers != null) {
			observers.clear();
		}
		AudioManager audioManager;
		try {			
			// Requests transient STREAM_MUSIC focus with a listener that ignores every change; any
			// failure along the lookup chain is only logged.
			audioManager = (AudioManager) App.getInstance().getBootstrapper().getActivity().getSystemService(Context.AUDIO_SERVICE);
			audioManager.requestAudioFocus(new AudioManager.OnAudioFocusChangeListener() {
				 @Override
				 public void onAudioFocusChange(int focusChange) {
				 }
			 }
			 , AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);			
		} catch (Exception e) {
			Log.d("WEBVIEW", e.toString());
		}
		
	}
}
