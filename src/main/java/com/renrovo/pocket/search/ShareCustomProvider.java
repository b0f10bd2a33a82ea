/*
 * A share action provider that swaps the default overflow icon of its chooser view for a custom
 * white share drawable. The drawable is loaded once in the constructor. When the action view is
 * created, setExpandActivityOverflowButtonDrawable is looked up on ActivityChooserView by
 * reflection and called on the view that the base class built.
 */
package com.renrovo.pocket.search;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.MenuItem;
import android.view.View;
import android.widget.ShareActionProvider;

import com.renrovo.pocket.olympics.R;

import java.lang.reflect.Method;

public class ShareCustomProvider extends ShareActionProvider {
    private final Drawable mYourShareIcon;

    public ShareCustomProvider(Context context) {
        super(context);
        // Loaded once here, so every action view this provider creates reuses the same Drawable.
        mYourShareIcon = context.getResources().getDrawable(R.drawable.share_icon_white);
    }

    @Override
    public View onCreateActionView(MenuItem forItem) {
        View actionView = super.onCreateActionView(forItem);
        try {
            // Get the ActivityChooserView
            Class<?> acv = Class.forName("android.widget.ActivityChooserView");
            Method setExpandActivityOverflowButtonDrawable = acv.getMethod(
                    "setExpandActivityOverflowButtonDrawable", Drawable.class);
            // This assumes the view from super is an ActivityChooserView; if it is not, invoke
            // throws and the catch below leaves the view as it was.
            setExpandActivityOverflowButtonDrawable.invoke(actionView,
                    mYourShareIcon);
        } catch (Exception e) {
            // Keep the default icon if the reflective call fails
        }

        return actionView;
    }
}
