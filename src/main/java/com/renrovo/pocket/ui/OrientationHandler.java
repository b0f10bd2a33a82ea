/*
 * Sets the activity's requested screen orientation from the current context name. The constructor
 * checks once whether the device is a tablet, then subscribes so that each context pushed calls
 * rotate. Tablets are always held in landscape; phones stay in portrait except for two context
 * names.
 */
package com.renrovo.pocket.ui;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Build;

import com.renrovo.pocket.interfaces.IOrientationHandler;
import com.renrovo.pocket.utils.ScreenUtils;
import com.renrovo.commons.reactive.Action;
import com.renrovo.commons.reactive.IDisposable;
import com.renrovo.commons.reactive.IObservable;
import com.renrovo.commons.reactive.Observers;

public class OrientationHandler implements IOrientationHandler {

    private final IDisposable subscription;
    private Activity activity;
    private boolean tablet;

    public OrientationHandler(IObservable<String> contexts, Activity activity) {

        this.activity = activity;
        // Computed once; later configuration changes do not update it.
        this.tablet     = ScreenUtils.isTablet(activity);

        subscription = contexts.subscribe(Observers.fromAction(new Action<String>() {
            public void invoke(String context) {
                OrientationHandler.this.rotate(context);
            }
        }));
    }

    @Override
    public void rotate(String to) {
        // Default for phones and for any context name not matched below.
        int orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        if (tablet) {
            orientation = getProperTabletOrientation();
        } else {
            // Matched case-sensitively, while the next check ignores case.
            if(to.equals("PhotoListDetails")) {
                orientation =ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            }
            if(to.equalsIgnoreCase("ReleatedVideo")) {
                orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
            }
        }
        activity.setRequestedOrientation(orientation);
    }

    private int getProperTabletOrientation() {
        // USER_LANDSCAPE exists from API 18 and follows the user's rotation lock; older versions
        // fall back to sensor-driven landscape.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE;
        } else {
            return ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
        }

    }
}
