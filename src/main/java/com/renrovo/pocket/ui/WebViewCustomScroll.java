package com.renrovo.pocket.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

// WebView telling a callback where it has been scrolled to
public class WebViewCustomScroll extends WebView {

    public interface OnScrollChangedCallback {
        void onScroll(int l, int t);
    }

    // Largest vertical scroll offset: the vertical offset at which the bottom of the content is shown
    public int realHeightWebView;

    private OnScrollChangedCallback onScrollChangedCallback;

    public WebViewCustomScroll(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollChangedCallback(OnScrollChangedCallback onScrollChangedCallback) {
        this.onScrollChangedCallback = onScrollChangedCallback;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        realHeightWebView = computeVerticalScrollRange() - computeVerticalScrollExtent();
        if (onScrollChangedCallback != null)
            onScrollChangedCallback.onScroll(l, t);
    }
}
