package com.renrovo.pocket.interfaces;

/**
 * Observer notified when webview content is fully loaded.
 */
public interface WebViewObserver {
    /**
     * Notify when WebView finish to parsing & load content.
     */
    public void onWebViewPageLoaded();
}
