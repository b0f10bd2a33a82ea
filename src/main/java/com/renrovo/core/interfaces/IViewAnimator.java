/*
 * Runs an IViewAnimation on a View, optionally with a Float-to-Float smoothing function and a
 * listener; the four overloads cover each combination.
 */
package com.renrovo.core.interfaces;

import android.view.View;

import com.renrovo.commons.reactive.Func;
import com.renrovo.commons.reactive.IDisposable;

public interface IViewAnimator extends IDisposable {
    void animate(View view, IViewAnimation animation);
    void animate(View view, IViewAnimation animation, IViewAnimationListener listener);
    void animate(View view, IViewAnimation animation, Func<Float, Float> smoothing);
    void animate(View view, IViewAnimation animation, Func<Float, Float> smoothing, IViewAnimationListener listener);
}
