/*
 * Shows the filter as a FilterDialogFragment tagged with that class's simple name, which is the
 * tag FilterViewModel uses to find and dismiss it.
 */
package com.renrovo.pocket.filter;

import android.app.Activity;

public class SmartphoneFilterPresenter implements IFilterPresenter
{
    private Activity activity;

    public SmartphoneFilterPresenter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void present() {
        FilterDialogFragment filterDialog = new FilterDialogFragment();
        filterDialog.show(activity.getFragmentManager(), FilterDialogFragment.class.getSimpleName());
    }
}
