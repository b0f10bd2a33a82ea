/*
 * Creates fragments by ID, optionally given a context string too.
 */
package com.renrovo.tdmf.interfaces;

import android.app.Fragment;

public interface IFragmentFactory {
	Fragment fragmentFor(String id);
	Fragment fragmentFor(String id, String context);
}
