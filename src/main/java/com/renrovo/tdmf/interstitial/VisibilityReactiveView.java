/*
 * Plain Android View that passes each onVisibilityChanged callback on to its registered listeners,
 * which lets InterstitialPresenter attach it as an interstitial view.
 */
package com.renrovo.tdmf.interstitial;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class VisibilityReactiveView extends View implements VisibilityPublisher {
    /**
     * Duplicates are kept, so a listener added twice is notified twice.
     */
    private List<OnVisibilityChangedListener> mListeners = new ArrayList<>();
    public VisibilityReactiveView(Context context) {
        super(context);
    }

    @Override
    public void addVisibilityListener(OnVisibilityChangedListener visibilityChangedListener) {
        mListeners.add(visibilityChangedListener);
    }

    public void removeAllListeners() {
        mListeners.clear();
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (mListeners != null) {
            // changedView may be this view or one of its ancestors, so listeners also hear about
            // changes to a parent's visibility, and each gets only the new visibility value.
            for (OnVisibilityChangedListener l: mListeners) {
                l.visibilityChanged(visibility);
            }
        }
    }
}
