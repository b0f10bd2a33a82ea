package com.renrovo.commons.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * The timeline's seek bar: its thumb is set by the overlay, and only a draggable thumb follows the user's touch.
 */
public class ScrollableSeekbar extends SeekBar {

	private boolean draggable = true;

	public ScrollableSeekbar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	// name tells the thumb this bar shows ("Main")
	public void setThumb(String name, int drawable, boolean draggable) {
		setThumb(getResources().getDrawable(drawable));
		this.draggable = draggable;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return draggable && super.onTouchEvent(event);
	}
}
