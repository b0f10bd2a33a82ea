/*
 * Loads an image from a url and sizes itself to the width it is given, with a height that keeps
 * the image's proportions.
 */
package com.renrovo.commons.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

/**
 * ImageView loading its source url, stretched to its width with the image's aspect ratio.
 */
public class BindableStretchyImageView extends ImageView {

	public BindableStretchyImageView(Context context) {
		super(context);
	}

	public void setSource(String value) {
		// A null or empty source loads nothing and leaves any earlier image shown.
		if (value != null && !value.equals("")) {
			Picasso.with(getContext()).load(value).into(this);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Drawable drawable = getDrawable();
		if (drawable != null && drawable.getIntrinsicWidth() > 0) {
			int width = MeasureSpec.getSize(widthMeasureSpec);
			// Width 300 with a 200 by 100 image gives 300 * 100 / 200 = 150; integer division
			// rounds down, and the positive width check keeps it from dividing by zero.
			setMeasuredDimension(width, width * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth());
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
