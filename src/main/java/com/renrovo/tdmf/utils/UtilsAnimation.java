package com.renrovo.tdmf.utils;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

public class UtilsAnimation {
	
	/**
	 * Ritorna un'animazione di scomparsa (alpha da 1 a 0, durata 1 ms)
	 */
	public static Animation getAnimFadeOut() {
		// Each call returns a new instance, so separate views never share animation state.
		Animation s = new AlphaAnimation(1.0f, 0.0f);
		s.setDuration(1);
		return s;
	}
	
	/**
	 * Ritorna un'animazione di comparsa (alpha da 0 a 1, durata 2000 ms)
	 */
	public static Animation getAnimFadeIn() {
		Animation s = new AlphaAnimation(0.0f, 1.0f);
		s.setDuration(2000);
		return s;
	}		
	

}
