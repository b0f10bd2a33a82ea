package com.renrovo.core;

import android.view.View;

import com.renrovo.commons.reactive.Func;
import com.renrovo.core.interfaces.IViewAnimation;

/**
 * Stock view animations and easing functions for the ViewAnimator
 */
public final class ViewAnimatorUtils {

	private ViewAnimatorUtils() {
	}

	public static final class Easings {

		private Easings() {
		}

		/**
		 * accelerates during the first half and decelerates during the second
		 */
		public static final Func<Float, Float> quadraticInOut = new Func<Float, Float>() {
			@Override
			public Float invoke(Float t) {
				return t < 0.5f ? 2 * t * t : -1 + (4 - 2 * t) * t;
			}
		};
	}

	public static final class Animations {

		private Animations() {
		}

		public static final IViewAnimation empty = new IViewAnimation() {
			@Override
			public void onStartAnimate(View view) {
			}

			@Override
			public void onAnimate(View view, float delta) {
			}

			@Override
			public void onEndAnimate(View view) {
			}
		};

		public static final IViewAnimation fadeIn = new Transition(0, 1, 0, 0, 0, 0, 1, 1);
		public static final IViewAnimation fadeOut = new Transition(1, 0, 0, 0, 0, 0, 1, 1);

		public static final IViewAnimation fadein_scalein = new Transition(0, 1, 0, 0, 0, 0, 0.5f, 1);
		public static final IViewAnimation fadeOut_scaleout = new Transition(1, 0, 0, 0, 0, 0, 1, 0.5f);

		// scrolls move the view by its own width or height, from or towards the named side
		public static final IViewAnimation scrollLeftIn = new Transition(1, 1, -1, 0, 0, 0, 1, 1);
		public static final IViewAnimation scrollLeftOut = new Transition(1, 1, 0, -1, 0, 0, 1, 1);
		public static final IViewAnimation scrollRightIn = new Transition(1, 1, 1, 0, 0, 0, 1, 1);
		public static final IViewAnimation scrollRightOut = new Transition(1, 1, 0, 1, 0, 0, 1, 1);
		public static final IViewAnimation scrollTopIn = new Transition(1, 1, 0, 0, -1, 0, 1, 1);
		public static final IViewAnimation scrollTopOut = new Transition(1, 1, 0, 0, 0, -1, 1, 1);
		public static final IViewAnimation scrollBottomIn = new Transition(1, 1, 0, 0, 1, 0, 1, 1);
		public static final IViewAnimation scrollBottomOut = new Transition(1, 1, 0, 0, 0, 1, 1, 1);
	}

	/**
	 * Moves alpha, translation (in view widths and heights) and scale from a start to an end value
	 */
	private static class Transition implements IViewAnimation {

		private final float alphaFrom, alphaTo;
		private final float xFrom, xTo;
		private final float yFrom, yTo;
		private final float scaleFrom, scaleTo;

		public Transition(float alphaFrom, float alphaTo, float xFrom, float xTo, float yFrom, float yTo, float scaleFrom, float scaleTo) {
			this.alphaFrom = alphaFrom;
			this.alphaTo = alphaTo;
			this.xFrom = xFrom;
			this.xTo = xTo;
			this.yFrom = yFrom;
			this.yTo = yTo;
			this.scaleFrom = scaleFrom;
			this.scaleTo = scaleTo;
		}

		@Override
		public void onStartAnimate(View view) {
			apply(view, 0);
		}

		@Override
		public void onAnimate(View view, float delta) {
			apply(view, delta);
		}

		@Override
		public void onEndAnimate(View view) {
			apply(view, 1);
		}

		// the size is read at every step, as the view may be laid out while it animates
		private void apply(View view, float delta) {
			float scale = between(scaleFrom, scaleTo, delta);
			view.setAlpha(between(alphaFrom, alphaTo, delta));
			view.setTranslationX(between(xFrom, xTo, delta) * view.getWidth());
			view.setTranslationY(between(yFrom, yTo, delta) * view.getHeight());
			view.setScaleX(scale);
			view.setScaleY(scale);
		}

		private static float between(float from, float to, float delta) {
			return from + (to - from) * delta;
		}
	}
}
