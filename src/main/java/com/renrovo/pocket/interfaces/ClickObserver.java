/*
 * Callback contract that receives an Android View when an element is selected.
 */
package com.renrovo.pocket.interfaces;

import android.view.View;

public interface ClickObserver {
    public void onElementSelected(View elementClicked);
}
