/*
 * Pull-to-refresh wrapper around a single WebView child. Adding the WebView stores it, and a pull
 * reloads it. If the child implements ObservableWebView, the wrapper registers as its observer and
 * the spinner stops on the page-loaded callback; otherwise the spinner stops right after the
 * reload call. canChildScrollUp allows a pull only while the page is at the top.
 */
package com.renrovo.pocket.ui;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.renrovo.pocket.interfaces.ObservableWebView;
import com.renrovo.pocket.interfaces.WebViewObserver;
import com.renrovo.pocket.olympics.R;

public class SwipeRefreshWebViewWrapper extends SwipeRefreshLayout implements SwipeRefreshLayout.OnRefreshListener, WebViewObserver {
    private boolean isObserving = false;
    private WebView reloadingWebView;

    public SwipeRefreshWebViewWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The spinner cycles through these four colours.
        setColorSchemeResources(R.color.progress1, R.color.progress2, R.color.progress3, R.color.progress4);
        // Refresh gestures are handled by this same object.
        setOnRefreshListener(this);
    }

    public SwipeRefreshWebViewWrapper(Context context) {
        this(context, null);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Only WebView children are stored and observed; other children are added without
        // tracking.
        if (child instanceof  WebView) {
            setReloadingWebView((WebView)child);
            observeOn(child);
        }
        super.addView(child, index, params);
    }

    private void setReloadingWebView(WebView child) {
        // A second WebView throws here, before super.addView, so it is never added.
        if (reloadingWebView != null) throw new IllegalArgumentException("This element accepts only one child!");
        reloadingWebView = child;
    }

    private void observeOn(Object observableWebView) {
        // A WebView that does not implement ObservableWebView leaves isObserving false, so
        // onRefresh stops the spinner itself.
        if( observableWebView instanceof ObservableWebView)
        {
            ((ObservableWebView)observableWebView).attach(this);
            isObserving = true;
        }
    }

    @Override
    public void onRefresh() {
        // The reload starts before the stop check; with an observer the spinner keeps running
        // until onWebViewPageLoaded.
        reloadWebPage();
        stopRefreshingIfNotObserving();
    }

    private void reloadWebPage() {
        if (reloadingWebView != null) reloadingWebView.reload();
    }

    private void stopRefreshingIfNotObserving() {
        if (!isObserving) {
            setRefreshing(false); // no page-loaded callback will stop the refresh indicator
        }
    }

    @Override
    public void onWebViewPageLoaded() {
        setRefreshing(false);
    }

    @Override
    public boolean canChildScrollUp() {
        // For example, scrollY 0 returns false so a pull starts a refresh, while scrollY 120
        // returns true and the gesture scrolls the page; without a WebView the base class decides.
        return (reloadingWebView != null) ?  //refresh only when the web view is scrolled to the top
                ((reloadingWebView.getScrollY() > 0)?true:false) :
                super.canChildScrollUp();
    }
}
