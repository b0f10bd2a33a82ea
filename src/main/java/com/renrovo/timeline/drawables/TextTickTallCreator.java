/*
 * Fills an inflated tall-tick marker view: the text shows the marker's start game time, and both
 * the text and the tick image take the configured foreground colour.
 */
package com.renrovo.timeline.drawables;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrovo.data.ImageResolver;
import com.renrovo.timeline.models.TimelineMarker;
import com.renrovo.util.DivaUtil;

public class TextTickTallCreator implements IViewRendererFromTimelineMarker {
	private ImageResolver imageResolver;
	private String controlbarTimelineFg;
	
	public TextTickTallCreator(ImageResolver imageResolver, String controlbarTimelineFg) {
		this.imageResolver = imageResolver;
		this.controlbarTimelineFg = controlbarTimelineFg;
	}

	@Override
	public View createView(View view, TimelineMarker marker) {
		TextView text = (TextView)view.findViewById(imageResolver.findImages("textTickTall", false));
		if (!marker.getStartGameTime().equals("")) {
			text.setText(marker.getStartGameTime());			
		} else {
			text.setText("");
		}
		
		// The colour string passes through DivaUtil before Color.parseColor, which throws
		// IllegalArgumentException on a string it cannot parse.
		text.setTextColor(Color.parseColor(DivaUtil.transformIntoAndroidColor(controlbarTimelineFg)));
		ImageView tallTicks = (ImageView)view.findViewById(imageResolver.findImages("tickTallResourceId", false));
		
		Drawable d = tallTicks.getDrawable();
		d = DrawableCompat.wrap(d);
		// mutate gives this drawable its own state, so the tint does not spread to other views
		// sharing the same image resource.
		d.mutate();
		DrawableCompat.setTint(d, Color.parseColor(DivaUtil.transformIntoAndroidColor(controlbarTimelineFg)));
		
		return view;
	}
}
