/*
 * Listeners get visibility changes as a View visibility int and can only be removed all at once.
 */
package com.renrovo.tdmf.interstitial;

public interface VisibilityPublisher {
    void addVisibilityListener(OnVisibilityChangedListener visibilityChangedListener);
    void removeAllListeners();
    interface OnVisibilityChangedListener {
        void visibilityChanged(int visibility);
    }
}
