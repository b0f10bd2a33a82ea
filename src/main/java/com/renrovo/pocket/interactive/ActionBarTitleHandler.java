/*
 * Acts as a property handler that keeps a title string and pushes it onto an ActionBar each time
 * it is set. With a custom action bar, the title goes into the customactionbartitle TextView
 * inside the custom view. Otherwise the standard title is set and the whole custom view is shown
 * or hidden. An empty title hides the view that would show it.
 */
package com.renrovo.pocket.interactive;

import android.app.ActionBar;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.renrovo.pocket.App;
import com.renrovo.pocket.interfaces.IPropertyHandler;
import com.renrovo.pocket.olympics.R;

public class ActionBarTitleHandler implements IPropertyHandler {

    private ActionBar actionBar;
    private String title = "";

    public ActionBarTitleHandler (final ActionBar actionBar){
        this.actionBar = actionBar;
    }

    @Override
    public void setValue(@Nullable Object value) {
        // A null value leaves both the previous title and the action bar untouched.
        if (value == null) return;

        // Any object is turned into text, so setValue(42) shows "42".
        title = String.valueOf(value);

        updateActionBarConfiguration();
    }

    @Override
    public Object getValue() {
        return title;
    }

    private void updateActionBarConfiguration(){
        // When the app has a custom bar but actionBar is null, control falls through to
        // setActionBarNormalView, which then does nothing.
        if(App.getInstance().hasCustomActionBar() && actionBar != null) {
            View rootView = actionBar.getCustomView();
            setActionBarCustomView(rootView);
        } else {
            setActionBarNormalView();
        }
    }

    private void setActionBarCustomView(View rootView) {
        TextView actionBarTitleValue = (TextView) rootView.findViewById(R.id.customactionbartitle);
        if (actionBarTitleValue != null) {
            if (title == null || title.isEmpty()) {
                actionBarTitleValue.setVisibility(View.GONE);
            } else {
                actionBarTitleValue.setVisibility(View.VISIBLE);
                actionBarTitleValue.setText(title);
            }
        }
    }

    private void setActionBarNormalView() {
        if (actionBar != null) {
            View customView = actionBar.getCustomView();
            actionBar.setTitle(title);
            if (title == null || title.isEmpty()) {
                if (customView != null) customView.setVisibility(View.GONE);
            } else {
                if (customView != null) customView.setVisibility(View.VISIBLE);
            }
        }
    }
}
