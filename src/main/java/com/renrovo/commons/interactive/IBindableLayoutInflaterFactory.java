/*
 * Supplies LayoutInflater factories tied to a view object, optionally chaining to a parent Factory
 * or Factory2.
 */
package com.renrovo.commons.interactive;

import android.view.LayoutInflater;

public interface IBindableLayoutInflaterFactory {

	LayoutInflater.Factory inflaterFor(Object view);
	
	LayoutInflater.Factory inflaterFor(Object view, LayoutInflater.Factory2 parentFactory);
	
	LayoutInflater.Factory inflaterFor(Object view, LayoutInflater.Factory parentFactory);
}
