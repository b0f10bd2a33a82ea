/*
 * Draws a row of timeline markers across its bounds, each centred vertically and centred
 * horizontally on its fractional position. Markers are first thinned by an optional skip strategy,
 * and the result is cached until the bounds change. Image markers come from drawable resources,
 * tinted when a foreground colour is set. View markers inflate a cached layout, let the marker's
 * creator fill it and snapshot it into a bitmap.
 */
package com.renrovo.timeline.drawables;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

import com.renrovo.commons.common.Iterables;
import com.renrovo.timeline.interfaces.ISkipStrategy;
import com.renrovo.timeline.models.TimelineMarker;
import com.renrovo.util.DivaUtil;

import java.util.HashMap;
import java.util.List;

public class TimelineMarkersDrawable extends Drawable {

	private List<TimelineMarker> collection;
	/**
	 * Filtered markers for the current bounds; null means recompute at the next draw, which
	 * onBoundsChange forces.
	 */
	private List<TimelineMarker> skippedCollection;
	private Resources resources;
	private ISkipStrategy<TimelineMarker> skipStrategy;
	private int width;
	private String controlbarTimelineFg;
	
	/**
	 * Inflated layouts keyed by layout resource id, so each layout is inflated once and reused by
	 * every marker that names it.
	 */
	private HashMap<Integer,View> dictionaryViews = new HashMap<Integer,View>();
	private Context context;
		
	public TimelineMarkersDrawable(List<TimelineMarker> timelineMarkers, Resources res) {
		collection = timelineMarkers;
		resources = res;
	}
	
	public TimelineMarkersDrawable(List<TimelineMarker> timelineMarkers, Resources res, ISkipStrategy<TimelineMarker> skipLogic, Context context, String controlbarTimelineFg) {
		this(timelineMarkers, res);
		skipStrategy = skipLogic;
		this.context = context;
		this.controlbarTimelineFg = controlbarTimelineFg;
	}

	@Override
	public void draw(final Canvas canvas) {
		Rect r = getBounds();
		setWidth(r.width());
		if (r.width() <= 0 || r.height() <= 0 || collection == null) {
			return;
		}
		if (skippedCollection == null) {
			if (skipStrategy != null) {
				skippedCollection = Iterables.monoFrom(skipStrategy.skipItemsFrom(collection, r)).toList();
			} else {
				skippedCollection = collection;
			}
		}
		
		if (skippedCollection == null) {
			return;
		}
		

		canvas.drawColor(Color.TRANSPARENT);
		Drawable lastMarker = null;		
		Rect drawRect = new Rect();
		int h = 0;
		int w = 0;
		int lastMarkerResourceId = 0;
		
		for(TimelineMarker m : skippedCollection) {
			// A drawable is reloaded only when the resource id differs from the previous marker's;
			// consecutive image markers with the same id reuse the last drawable, while view
			// markers are always rebuilt because each shows its own data.
			if ((m.getImageResource() != lastMarkerResourceId) || m.isView()) {
				if (lastMarker != null) {
					lastMarker = null;
				}
				
				lastMarkerResourceId = m.getImageResource();
				
				try {
					if (!m.isView()) {
						lastMarker = resources.getDrawable(lastMarkerResourceId);
						if (controlbarTimelineFg != null && !controlbarTimelineFg.equals("")) {
							lastMarker = DrawableCompat.wrap(lastMarker);
							lastMarker.mutate();
							DrawableCompat.setTint(lastMarker, Color.parseColor(DivaUtil.transformIntoAndroidColor(controlbarTimelineFg)));
						}						
					} else {
						View viewToCreate = null;
						if (!dictionaryViews.containsKey(lastMarkerResourceId))
							dictionaryViews.put(lastMarkerResourceId, ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(lastMarkerResourceId, null));
						
						if (m.getClassCreator()!= null) {
							viewToCreate = m.getClassCreator().createView(dictionaryViews.get(lastMarkerResourceId), m);
						}
						
						if (viewToCreate != null) {							
							Bitmap b = loadBitmapFromView(viewToCreate);
							lastMarker = new BitmapDrawable(resources, b);
						}
					}
					
					w = lastMarker != null ? lastMarker.getIntrinsicWidth() : 0;
					h = lastMarker != null ? lastMarker.getIntrinsicHeight() : 0;
					
					// A missing intrinsic size falls back to the bounds height, so such a marker
					// is drawn as a square as tall as the drawable.
					if (h <= 0)
						h = r.height();
					
					if (w <= 0)
						w = r.height();
				} catch (Resources.NotFoundException e) {
					lastMarker = null;
					h = w = 0;
				}
			}
			
			if (lastMarker != null) {
				// Example: bounds 1000 by 40 and a 20 by 20 marker at position 0.25 give top (40 -
				// 20) / 2 = 10 and left 250 - 10 = 240.
				int top = (r.height() - h) / 2;
				int left = (int)(m.getPosition() * r.width() - w / 2);

				drawRect.set(left, top, left + w, top + h);	
				lastMarker.setBounds(drawRect);
				lastMarker.draw(canvas);
			}
		}
	}

	@Override
	protected void onBoundsChange(Rect bounds) {
		super.onBoundsChange(bounds);
		// reset skippedCollection
		skippedCollection = null;
	}

	@Override
	public void setAlpha(int alpha) {
		// Not Supported
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		// Not Supported
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSPARENT;
	}
	
	
	private void setWidth(int width) {
		if (this.width != width) {
			this.width = width;
		}
	}
	
	/**
	 * Width of the bounds at the last draw; 0 before the first draw.
	 */
	public int getWidth() {
		return this.width;
	}

	/**
	 * Measures the view with WRAP_CONTENT values and renders it at its measured size into an
	 * ARGB_8888 bitmap; a zero measured width or height makes createBitmap throw.
	 */
	public static Bitmap loadBitmapFromView(View v) {        
	    v.measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);        
	    Bitmap b = Bitmap.createBitmap(v.getMeasuredWidth(), v.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
	    Canvas c = new Canvas(b);
	    v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
	    v.draw(c);
	    return b;
	}

}
