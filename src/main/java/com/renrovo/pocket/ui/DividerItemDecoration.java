/*
 * RecyclerView item decoration with three constructor modes: the theme's list divider drawable, a
 * drawable resource, or a pixel size with a side code. getItemOffsets applies only the sized mode.
 * It either sets the item's offsets on the side given by dividerPosition or, when
 * addDividerOnChild is true, sets margins on the children of an item that is a LinearLayout. The
 * drawable modes leave the size and side code at 0, which matches no side, so they add no offsets.
 */
package com.renrovo.pocket.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.renrovo.tdmf.ui.MyLinearLayoutManager;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * A single attribute, so index 0 of the styled array is the theme's list divider.
     */
    private static final int[] ATTRS = new int[]{
            android.R.attr.listDivider
    };

    private Drawable mDivider;
    private boolean addDivideronCHild;
    private int dividerHeight;
    private int dividerPosition;
    /**
     * Working fields reset on every getItemOffsets call, so no value carries over between items.
     */
    private int childCount = 0;
    private int currentChildPosition = 0;

    /**
     * Side codes 1 to 5 compared against the int dividerPosition. 0 or any other value matches no
     * side.
     */
    private enum Positions{

        LEFT(1), TOP(2), RIGHT(3), BOTTOM(4), ALL(5);

        private int value;

        private Positions(int pos){
            this.value = pos;
        }

        public int getValue(){
            return this.value;
        }

    }


    /**
     * Loads the theme's list divider drawable. The sized fields stay 0 in this mode.
     */
    public DividerItemDecoration(Context context) {
        final TypedArray styledAttributes = context.obtainStyledAttributes(ATTRS);
        mDivider = styledAttributes.getDrawable(0);
        styledAttributes.recycle();
    }

    public DividerItemDecoration(Context context, int resId) {
        mDivider = ContextCompat.getDrawable(context, resId);
    }

    public DividerItemDecoration(Context context, int dividerHeight, int dividerPosition,
                                 boolean addDividerOnChild) {
        this.dividerHeight = dividerHeight;
        this.dividerPosition = dividerPosition;
        this.addDivideronCHild = addDividerOnChild;

    }


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                               RecyclerView.State state) {
        if (addDivideronCHild) {
            // Apply the divider as margins on the children of the item layout
            if (view instanceof LinearLayout) {

                LinearLayout ll = (LinearLayout) view;

                // One less than the child count, so the last child gets no margin. Example: with 3
                // children, only the first 2 get margins.
                childCount = ((LinearLayout) view).getChildCount() - 1;
                if (childCount > 0) {
                    currentChildPosition = 0;
                    while (currentChildPosition < childCount) {
                        View childAtPosition = ((LinearLayout) view)
                                .getChildAt(currentChildPosition);
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) childAtPosition
                                .getLayoutParams();
                        // The codes are distinct, so at most one branch runs. Each sets all four
                        // margins and overwrites any margins the child had.
                        if (dividerPosition == Positions.LEFT.getValue()){
                            params.setMargins(dividerHeight, 0, 0, 0);
                        }
                        if (dividerPosition == Positions.TOP.getValue())
                            params.setMargins(0, dividerHeight, 0, 0);
                        if (dividerPosition == Positions.RIGHT.getValue())
                            params.setMargins(0, 0, dividerHeight, 0);
                        if (dividerPosition == Positions.BOTTOM.getValue())
                            params.setMargins(0, 0, 0, dividerHeight);
                        if (dividerPosition == Positions.ALL.getValue())
                            params.setMargins(dividerHeight, dividerHeight, dividerHeight,
                                    dividerHeight);
                        // The params are set back so the child is laid out again with the new
                        // margins.
                        childAtPosition.setLayoutParams(params);
                        currentChildPosition += 1;

                    }
                }
            }
        } else {
            // Example: with height 8 and position 4 (BOTTOM), the offsets become (0, 0, 0, 8), an
            // 8 px gap below each item. Position 0 leaves outRect unchanged.
            if (dividerPosition == Positions.LEFT.getValue())
                outRect.set(dividerHeight, 0, 0, 0);
            if (dividerPosition == Positions.TOP.getValue())
                outRect.set(0, dividerHeight, 0, 0);
            if (dividerPosition == Positions.RIGHT.getValue())
                outRect.set(0, 0, dividerHeight, 0);
            if (dividerPosition == Positions.BOTTOM.getValue())
                outRect.set(0, 0, 0, dividerHeight);
            if (dividerPosition == Positions.ALL.getValue())
                outRect.set(dividerHeight, dividerHeight, dividerHeight, dividerHeight);
        }
    }


    /**
     * Returns the orientation only for a MyLinearLayoutManager. Any other layout manager,
     * including LinearLayoutManager and GridLayoutManager, throws IllegalStateException.
     */
    private int getOrientation(RecyclerView parent) {
        if (parent.getLayoutManager() instanceof MyLinearLayoutManager) {
            MyLinearLayoutManager layoutManager = (MyLinearLayoutManager) parent
                    .getLayoutManager();
            return layoutManager.getOrientation();
        } else {
            throw new IllegalStateException(
                    "DividerItemDecoration can only be used with a LinearLayoutManager.");
        }
    }
}
