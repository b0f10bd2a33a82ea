package com.renrovo.commons.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * The timeline's tap bar: a bar showing its value with the thumb set by the overlay; only a draggable thumb follows the user's touch.
 */
public class TapBar extends SeekBar {

	private boolean draggable = true;

	public TapBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	// name tells the thumb this bar shows ("Tap")
	public void setThumb(String name, int drawable, boolean draggable) {
		setThumb(getResources().getDrawable(drawable));
		this.draggable = draggable;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return draggable && super.onTouchEvent(event);
	}
}
