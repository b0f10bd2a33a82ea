/*
 * A RelativeLayout subclass whose constructors all chain to the framework ones and add no
 * behaviour.
 */
package com.renrovo.pocket.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class BindableRelativeLayout extends RelativeLayout {

    public BindableRelativeLayout(Context context) {
        this(context, null);
    }

    public BindableRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BindableRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * defStyleRes is accepted but not passed on; the three-argument super constructor is used.
     */
    public BindableRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr);
    }


}
