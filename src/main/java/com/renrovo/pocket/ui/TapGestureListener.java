/*
 * Turns a confirmed single tap from a GestureDetector into a View.OnClickListener call.
 */
package com.renrovo.pocket.ui;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class TapGestureListener extends GestureDetector.SimpleOnGestureListener {

    private View.OnClickListener clickListener;

    public TapGestureListener(View.OnClickListener clickListener)
    {
        super();
        this.clickListener = clickListener;
    }

    public boolean onSingleTapConfirmed(MotionEvent e)
    {
        if(clickListener!=null)
        {
            // The listener gets null as its view, so it must not use its argument.
            clickListener.onClick(null);
        }
        // Returns the base class result, which is false for SimpleOnGestureListener.
        return super.onSingleTapConfirmed(e);
    }

}
