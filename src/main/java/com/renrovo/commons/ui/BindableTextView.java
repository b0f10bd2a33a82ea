/*
 * A TextView that offers a property-change stream created on demand and keeps color strings for
 * its text. One string is applied at once as the text color, and a default and a selected string
 * are combined into a color state list. Every string goes through
 * DivaUtil.transformIntoAndroidColor before Color.parseColor. setDivaTextSelected reads the
 * default color, so setDivaTextDefaultBackground must run before it.
 */
package com.renrovo.commons.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

import com.renrovo.commons.common.INotifyPropertyChanged;
import com.renrovo.commons.reactive.IObservable;
import com.renrovo.commons.reactive.ISubject;
import com.renrovo.commons.reactive.Subject;
import com.renrovo.util.DivaUtil;

public class BindableTextView extends TextView implements INotifyPropertyChanged{

	private boolean disposed;
	private ISubject<String> propertyChanged;
	private String textDefaultColor;
	private String textColor;
	private String textSelectedColor;
	
	public BindableTextView(Context context) {
		super(context);
	}

	public BindableTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BindableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public IObservable<String> onPropertyChanged() {
		// The subject is created on first request; after dispose the field is null again, so a
		// later call creates a new one.
		if (propertyChanged == null)
			propertyChanged = new Subject<String>();
		return propertyChanged;
	}

	@Override
	public void dispose() {
		// The disposed flag turns a second dispose into a no-op.
		if (!disposed) {
			disposed = true;
			if (propertyChanged != null)
				propertyChanged.dispose();
			propertyChanged = null;
		}
	}
	
	
	/**
	 * Sets the text color right away, not a background.
	 */
	public void setDivaTextBackground(String color){
		textColor = color;
		setTextColor(Color.parseColor(DivaUtil.transformIntoAndroidColor(textColor)));
	}
	
	public String getDivaTextBackground(){
		return textColor;
	}
	
	public void setDivaTextDefaultBackground(String color){
		textDefaultColor = color;
	}
	
	public String getDivaTextDefaultBackground(){
		return textDefaultColor;
	}
	
	
    public void setDivaTextSelected(String color){
    	textSelectedColor = color;
    	// ColorStateList takes the first row that matches, so pressed or selected shows the
    	// selected color, and the empty set catches every other state with the default color.
    	ColorStateList csl = new ColorStateList(
                new int[][] {
                        new int[] { android.R.attr.state_pressed},
                        new int[] { android.R.attr.state_selected},
                        new int[] {}
                },
                new int[] {
                        Color.parseColor(DivaUtil.transformIntoAndroidColor(textSelectedColor)),
                        Color.parseColor(DivaUtil.transformIntoAndroidColor(textSelectedColor)),
                        Color.parseColor(DivaUtil.transformIntoAndroidColor(textDefaultColor))
                }
        );
    	this.setTextColor(csl);
    }
    
    public String getDivaTextSelected(){
    	return textSelectedColor;
    }

}
