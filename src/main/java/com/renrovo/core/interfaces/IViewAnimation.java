/*
 * Animation hooks for a View: start, progress by delta, and end.
 */
package com.renrovo.core.interfaces;

import android.view.View;

public interface IViewAnimation {
    void onStartAnimate(View view);
    void onAnimate(View view, float delta);
    void onEndAnimate(View view);
}
