/*
 * Frame layout that shows or hides a descendant progress bar with the id progressbar. The bar is
 * looked up on each call, so it works once the child exists and does nothing while it is absent.
 */
package com.renrovo.pocket.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.renrovo.pocket.olympics.R;

public class ProgressFrameLayout extends FrameLayout {

    private ProgressBar loadingProgressBar;

    public ProgressFrameLayout(Context context) {
        this(context, null);
    }

    public ProgressFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Hiding uses INVISIBLE, so the bar keeps its space in the layout.
     */
    public void setProgressBarVisibility(boolean show) {
        if (show) {
            setProgressBarVisibility(View.VISIBLE);
        } else {
            setProgressBarVisibility(View.INVISIBLE);
        }

    }

    private void setProgressBarVisibility(int visibility) {
        // progress bar
        loadingProgressBar = (ProgressBar) findViewById(R.id.progressbar);
        // findViewById returns null when no descendant has that id.
        if( loadingProgressBar != null )
            loadingProgressBar.setVisibility(visibility);
    }
}
