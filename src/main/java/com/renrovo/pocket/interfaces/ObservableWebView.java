/*
 * Observer-pattern subject: WebViewObserver instances are attached, then notified through
 * notifyObservers.
 */
package com.renrovo.pocket.interfaces;

public interface ObservableWebView {
    public void attach(WebViewObserver ob);
    public void notifyObservers();
}
