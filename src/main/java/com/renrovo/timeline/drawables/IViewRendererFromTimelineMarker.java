/*
 * Contract for filling a reusable view from one timeline marker's data.
 */
package com.renrovo.timeline.drawables;

import android.view.View;

import com.renrovo.timeline.models.TimelineMarker;

public interface IViewRendererFromTimelineMarker {
	View createView(View view, TimelineMarker marker);
}
