/*
 * Creates a View from a tag name and XML attributes, with a settable logger.
 */
package com.renrovo.commons.interactive;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.renrovo.commons.common.ILoggable;

public interface IViewResolver extends ILoggable {
	View createView(String name, Context context, AttributeSet attrs);
}
