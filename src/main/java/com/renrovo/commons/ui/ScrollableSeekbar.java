package com.renrovo.commons.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

import com.renrovo.commons.binding.interfaces.ICommand;
import com.renrovo.commons.common.INotifyPropertyChanged;
import com.renrovo.commons.reactive.IObservable;
import com.renrovo.commons.reactive.ISubject;
import com.renrovo.commons.reactive.Subject;

/**
 * The timeline's seek bar: its thumb is set by the overlay, and only a draggable thumb follows the user's touch.
 * A drag runs StartSeek, reports each Progress the user sets, then runs EndSeek.
 */
public class ScrollableSeekbar extends SeekBar implements INotifyPropertyChanged, SeekBar.OnSeekBarChangeListener {

	private boolean draggable = true;
	private ISubject<String> propertyChanged;
	private ICommand startSeek = ICommand.empty;
	private ICommand endSeek = ICommand.empty;

	public ScrollableSeekbar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnSeekBarChangeListener(this);
	}

	// name tells the thumb this bar shows ("Main")
	public void setThumb(String name, int drawable, boolean draggable) {
		setThumb(getResources().getDrawable(drawable));
		this.draggable = draggable;
	}

	public void setStartSeek(ICommand value) {
		startSeek = value;
	}

	public void setEndSeek(ICommand value) {
		endSeek = value;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return draggable && super.onTouchEvent(event);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		if (startSeek.canExecute(null))
			startSeek.execute(null);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (fromUser && propertyChanged != null)
			propertyChanged.onNext("Progress");
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		if (endSeek.canExecute(null))
			endSeek.execute(null);
	}

	@Override
	public IObservable<String> onPropertyChanged() {
		if (propertyChanged == null)
			propertyChanged = new Subject<String>();
		return propertyChanged;
	}

	@Override
	public void dispose() {
		if (propertyChanged != null)
			propertyChanged.dispose();
		propertyChanged = null;
	}
}
