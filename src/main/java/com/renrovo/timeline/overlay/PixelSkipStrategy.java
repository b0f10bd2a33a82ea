/*
 * Thins timeline markers so that the markers drawn stay apart by roughly a given number of pixels.
 * It estimates marker spacing from the first two markers only. It then rounds the resulting step
 * to 1, 2 or 5 times a power of ten, plus one, and hands that step to sample.
 */
package com.renrovo.timeline.overlay;

import android.graphics.Rect;

import com.renrovo.commons.common.Iterables;
import com.renrovo.timeline.interfaces.ISkipStrategy;
import com.renrovo.timeline.models.TimelineMarker;

import java.util.Iterator;

public class PixelSkipStrategy implements ISkipStrategy<TimelineMarker> {
	
	private int pixels;
	
	public PixelSkipStrategy(int pixels) {
		this.pixels = pixels;
	}
	
	public Iterable<TimelineMarker> skipItemsFrom(Iterable<TimelineMarker> input, Rect canvasBounds){
		if (input == null) return null;
		Iterator<TimelineMarker> iterator = input.iterator();
		// With fewer than two markers there is no gap to measure, so the input is returned
		// unchanged.
		if (!iterator.hasNext()) return input;
		TimelineMarker first = iterator.next();
		if (!iterator.hasNext()) return input;
		TimelineMarker second = iterator.next();
		// For example, pixels 20, a position gap of 0.01 and width 1000 give 20 / 10 = 2, and the
		// truncated ratio 2 becomes step 3.
		int interval = computeSamplingInterval((int)(pixels / ((second.getPosition() - first.getPosition()) * canvasBounds.width())));
		return Iterables.monoFrom(input).sample(interval);
	}
	
	private int computeSamplingInterval(int interval) {
		int result = 1;
		if (interval < 1) {
			result = 1;
		} else {
			int toSplit = interval;
			int base = 1;
			while (toSplit >= 10) {
				base = base * 10;
				toSplit = toSplit / 10;
			}
			
			// A ratio of 45 splits into toSplit 4 and base 10, giving 10 * 5 + 1 = 51. A ratio of
			// 1 gives 2. A ratio below 1, including a negative one, gives 1.
			if (toSplit < 2) result = base * 1 + 1;
			else if (toSplit < 3) result = base * 2 + 1;
			else result = base * 5 + 1;
		}
		return result;
	}
	
}
