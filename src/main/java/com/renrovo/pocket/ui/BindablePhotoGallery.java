/*
 * RecyclerView photo gallery that lays its items out in a single line, horizontally or vertically,
 * using a LinearLayoutManager. The direction comes from the ishorizontal attribute. The same
 * layout manager is given both to the RecyclerView and to the base gallery through setLayout. The
 * scroll checks are tied to that direction. Click commands go to the base class and also to a
 * BindableRecyclerViewPhotoGalleryAdapter when one is set.
 */
package com.renrovo.pocket.ui;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.util.Log;

import com.renrovo.commons.binding.interfaces.ICommand;

import java.util.List;

public class BindablePhotoGallery extends BindableBasePhotoGallery {

    private static final String TAG = "BindablePhotoGallery";
    private LinearLayoutManager layoutManager;
    /**
     * The initializer value survives only if reading the attribute fails. For example, the
     * one-argument constructor passes null attrs, the read throws, and the gallery stays
     * horizontal.
     */
    private boolean isHorizontal = true;
    private int pastVisiblesItems, visibleItemCount, totalItemCount;
    private boolean loading = true;

    public BindablePhotoGallery(Context context) {
        this(context, null);
    }

    public BindablePhotoGallery(Context context, AttributeSet attrs) {
        super(context, attrs);

        try {
            // When attrs exist but lack ishorizontal, the default false makes the list vertical.
            this.isHorizontal = attrs.getAttributeBooleanValue(null, "ishorizontal", false);
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }

        if (isHorizontal) {
            layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        } else {
            layoutManager = new LinearLayoutManager(context);
        }
        this.setLayoutManager(layoutManager);
        // Passes the same manager to the base gallery so it works with the layout the RecyclerView
        // uses.
        this.setLayout(layoutManager);
    }

    @Override
    public void setItemsSource(List<?> value) {
        super.setItemsSource(value);
    }

    /**
     * Reports scrolling as possible along the chosen axis whatever the direction or content, and
     * canScrollVertically reports the opposite.
     */
    @Override
    public boolean canScrollHorizontally(int direction) {
        return this.isHorizontal;
    }

    @Override
    public boolean canScrollVertically(int direction) {
        return !this.isHorizontal;
    }

    @Override
    public void setClick(ICommand value) {
        super.setClick(value);
        // The instanceof check also skips forwarding while no adapter is set.
        if (this.adapter instanceof BindableRecyclerViewPhotoGalleryAdapter)
            adapter.setTabletClickListener(value);
    }

    @Override
    public void setLongClick(ICommand value) {
        super.setLongClick(value);
        if (this.adapter instanceof BindableRecyclerViewPhotoGalleryAdapter)
            adapter.setTabletLongClickListener(value);
    }

}
