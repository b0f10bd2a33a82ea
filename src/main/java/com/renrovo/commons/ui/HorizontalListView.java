/*
 * A horizontally scrolling adapter view that creates one child per adapter item and lays the
 * children out left to right, with their tops at zero. Layout builds the children once per adapter
 * state and then re-measures and re-positions them on each pass; adapter changes throw them away.
 * Horizontal scrolling is clamped to the range computed from the last child's right edge. A
 * gesture detector and a Scroller drive dragging, flinging and animated scrolls. A runnable steps
 * the Scroller every 20 ms until it finishes. Taps are mapped to a child index by screen
 * coordinates and reported as the adapter position.
 */
package com.renrovo.commons.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

public class HorizontalListView extends AdapterView<ListAdapter> {

    /**
     * True once fill() has created children for the current adapter; reset() clears it so the next
     * layout rebuilds them.
     */
    private boolean filled;
    /**
     * Largest allowed scrollX, recomputed by validateScroll() on each layout.
     */
    private int scrollMaxX;
    /**
     * Smallest allowed scrollX; nothing here assigns it, so it stays at zero, the start of the
     * content.
     */
    private int scrollMinX;
    /**
     * Adapter position of the selection, or -1 for none; it doubles as a child index because
     * children are added one per item in adapter order.
     */
    private int selectedItem;

    private Scroller scroller;
    private GestureDetector gestureDetector;
    private ListAdapter listAdapter;

    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;
    private OnItemSelectedListener onItemSelectedListener;

    public HorizontalListView(Context context) {
        super(context);
        init();
    }

    public HorizontalListView(Context context, AttributeSet attr) {
        super(context, attr);
        init();
    }

    public HorizontalListView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        init();
    }

    @Override
    public ListAdapter getAdapter() {
        return listAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {

        // The observer must come off the old adapter, or its changes would keep resetting this
        // view.
        if (listAdapter != null)
            listAdapter.unregisterDataSetObserver(listAdapterObserver);

        // Clears the children and the filled flag so the next layout builds views from the new
        // adapter.
        reset();
        listAdapter = adapter;
        if (listAdapter != null)
            listAdapter.registerDataSetObserver(listAdapterObserver);

        requestLayout();
    }

    @Override
    public View getSelectedView() {
        // Child index equals adapter position here, so the bounds check against the adapter count
        // also guards getChildAt.
        return (listAdapter != null && selectedItem >= 0 && selectedItem < listAdapter.getCount()) ? getChildAt(selectedItem) : null;
    }

    @Override
    public Object getSelectedItem() {
        return (listAdapter != null && selectedItem >= 0 && selectedItem < listAdapter.getCount()) ? listAdapter.getItem(selectedItem) : null;
    }

    public void setSelectedItem(Object obj) {
        if (listAdapter == null || obj == null)
            setSelection(-1);
        else {
            // Linear search with equals(); the first match wins, and no match leaves -1, which
            // clears the selection.
            int selidx = -1;
            for (int i=0; i<listAdapter.getCount(); i++) {
                if (obj.equals(listAdapter.getItem(i))) {
                    selidx = i;
                    break;
                }
            }
            setSelection(selidx);
        }
    }

    @Override
    public void setSelection(int position) {

        if (listAdapter == null)
            selectedItem = -1;
        else {
            // Any out-of-range position is treated as clearing the selection rather than rejected.
            if (position < 0 || position >= listAdapter.getCount())
                position = -1;

            boolean changed = selectedItem != position;
            selectedItem = position;

            // Every child is updated so that exactly the selected one, or none for -1, is marked
            // selected.
            for (int i=0; i<getChildCount(); i++) {

                View childView = getChildAt(i);
                childView.setSelected(i == position);
            }

            // Scrolls only on a real change, so re-selecting the same item does not move the list.
            if (changed)
                scrollToChild(selectedItem);
        }
    }

    @Override
    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    @Override
    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        onItemLongClickListener = listener;
    }

    @Override
    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        onItemSelectedListener = listener;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Order matters: fill() creates children only on the first pass, position() re-measures
        // them against the current size, and validateScroll() needs their final right edges.
        super.onLayout(changed, l, t, r, b);
        fill();
        position();
        validateScroll();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // super runs first so the children still get the touch. The non-short-circuit | ensures
        // the gesture detector sees every event, even when a child already handled it.
        boolean b = super.dispatchTouchEvent(ev);
        return b | gestureDetector.onTouchEvent(ev);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int measuredWidth = widthSize;
        int measuredHeight = heightSize;

        // For wrap-content width, the width is horizontal padding plus each item's measured width,
        // stopping at the size limit. For example, padding 10 and three 100-wide items under a
        // limit of 250 give 10, 110, 210, 310, which is capped to 250.
        if (widthMode == MeasureSpec.AT_MOST) {

            int paddingH = getPaddingLeft() + getPaddingRight();
            int w = paddingH;
            if (listAdapter != null) {
                for (int i=0; i<listAdapter.getCount(); i++) {
                    // Measurement inflates a fresh view per item; these views are not the children
                    // added in fill().
                    View child = listAdapter.getView(i, null, this);
                    measureScrapChildWidth(child, widthMeasureSpec);
                    w += child.getMeasuredWidth();
                    if (w > widthSize) {
                        w = widthSize;
                        break;
                    }
                }
            }
            measuredWidth = w;
        }

        // For wrap-content height, the tallest item's height is used, capped at the limit.
        if (heightMode == MeasureSpec.AT_MOST) {

            int paddingV = getPaddingTop() + getPaddingBottom();
            int h = 0;
            if (listAdapter != null) {
                for (int i=0; i<listAdapter.getCount(); i++) {
                    View child = listAdapter.getView(i, null, this);
                    measureScrapChildHeight(child, heightMeasureSpec);

                    int ih = child.getMeasuredHeight();

                    if (ih > h)
                        h = ih;

                    if (h > heightSize) {
                        h = heightSize;
                        break;
                    }
                }
            }

            measuredHeight = h;
        }

        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    /**
     * Both bounds are clamped and y is always forced to 0. View.scrollBy and the fling runnable
     * also go through this method, so every scroll stays within the range.
     */
    public void scrollTo(int x, int y) {

        if (x >= scrollMaxX) {
            x = scrollMaxX;
        }
        if(x <= scrollMinX) {
            x = scrollMinX;
        }

        super.scrollTo(x, 0);
    }

    /**
     * Scrolls so the item's left edge reaches the view's left edge. For example, with four
     * 100-wide items, position 3 and a view width of 250 at scrollX 0, the bounds are 300..400.
     * The right side, 400, exceeds 250, so an animated scroll of dx 300 starts, and scrollTo then
     * clamps the result to scrollMaxX.
     */
    public synchronized void scrollToChild(int position) {

        if (listAdapter != null && position >= 0 && position < listAdapter.getCount()) {

            int[] bounds = getItemBounds(position);

            int w = getMeasuredWidth();

            int scrollX = getScrollX();
            int scrollL = bounds[0] - scrollX;
            int scrollR = bounds[1] - scrollX;

            // only scroll when the item is not fully visible
            if (scrollL < 0 || scrollL > w || scrollR < 0 || scrollR > w) {

                // Stops any running fling so the new animation starts from the current offset.
                scroller.forceFinished(true);

                scroller.startScroll(getScrollX(), 0, scrollL, 0);
                // The runnable steps the animation; startScroll by itself does not move the view.
                postDelayed(flingRunnable, 20);
            }
        }
    }

    private void init() {

        selectedItem = -1;
        scroller = new Scroller(getContext());
        gestureDetector = new GestureDetector(getContext(), gestureListener);
    }

    private void reset() {
        filled = false;
        selectedItem = -1;
        // Stops any running animation so a pending fling step does not scroll the content that is
        // being rebuilt.
        scroller.abortAnimation();
        scroller.forceFinished(true);
        removeAllViewsInLayout();
    }

    private void fill() {
        // Children are built once; later layouts only reposition them through position().
        if (listAdapter != null && !filled) {
            filled = true;

            int w = getWidth();
            int h = getHeight();

            int left = getPaddingLeft();

            for (int i = 0; i < listAdapter.getCount(); i++) {
                // Each item gets a new view with no convertView, so no views are reused.
                View v = listAdapter.getView(i, null, null);
                LayoutParams lp = v.getLayoutParams();
                if (lp == null)
                    lp = generateDefaultLayoutParams();

                // Added without triggering another layout pass, at index i so that child index
                // equals adapter position.
                addViewInLayout(v, i, lp, true);

                // Each item may be at most as large as the view itself; the x offsets add up so
                // the items sit side by side.
                v.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(h, MeasureSpec.AT_MOST));
                int cw = v.getMeasuredWidth();
                int ch = v.getMeasuredHeight();
                v.layout(left, 0, left + cw, ch);
                left += cw;
            }
        }
    }

    private void position() {

        if (filled) {

            int w = getWidth();
            int h = getHeight();

            int left = getPaddingLeft();

            for (int i=0; i<getChildCount(); i++) {

                View v = getChildAt(i);

                LayoutParams lp = v.getLayoutParams();
                if (lp == null) lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

                // Remeasured against the current size, so a size change after fill() reflows the
                // items.
                v.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(h, MeasureSpec.AT_MOST));
                int cw = v.getMeasuredWidth();
                int ch = v.getMeasuredHeight();
                v.layout(left, 0, left + cw, ch);
                left += cw;
            }
        }
    }

    private void validateScroll() {

        if (getChildCount() < 1)
            scrollMaxX = 0;
        else {
            // The content width is the last child's right edge; the scroll range is how far that
            // exceeds the view width, or 0 when everything fits.
            int right = getChildAt(getChildCount()-1).getRight();
            int width = getWidth();
            if (width < right)
                scrollMaxX = right - width;
            else
                scrollMaxX = 0;
        }

        // Pulls the current offset back into range when the content has shrunk or the view has
        // grown.
        int scrollX = getScrollX();
        if (scrollX > scrollMaxX)
            scrollTo(scrollMaxX, 0);
        else if (scrollX < scrollMinX)
            scrollTo(scrollMinX, 0);
    }

    /**
     * The width follows the parent's spec minus padding. A positive lp.height is used exactly;
     * wrap-content or match-parent height (negative values) is measured unconstrained.
     */
    private void measureScrapChildWidth(View child, int widthMeasureSpec) {

        LayoutParams lp = child.getLayoutParams();

        if (lp == null) {
            lp = generateDefaultLayoutParams();
            child.setLayoutParams(lp);
        }

        int childWidthSpec = getChildMeasureSpec(widthMeasureSpec, getPaddingLeft() + getPaddingRight(), lp.width);

        int lpHeight = lp.height;
        int childHeightSpec;
        if (lpHeight > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        child.measure(childWidthSpec, childHeightSpec);
    }

    /**
     * Mirror of measureScrapChildWidth with the axes swapped.
     */
    private void measureScrapChildHeight(View child, int heightMeasureSpec) {

        LayoutParams lp = child.getLayoutParams();

        if (lp == null) {
            lp = generateDefaultLayoutParams();
            child.setLayoutParams(lp);
        }

        int childHeightSpec = getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom(), lp.height);

        int lpWidth = lp.width;
        int childWidthSpec;
        if (lpWidth > 0) {
            childWidthSpec = MeasureSpec.makeMeasureSpec(lpWidth, MeasureSpec.EXACTLY);
        } else {
            childWidthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        child.measure(childWidthSpec, childHeightSpec);
    }

    /**
     * Both the child's location and the event's raw coordinates are screen coordinates, so
     * scrolling and the window position cancel out. Edges are inclusive, so on a shared edge the
     * earlier child wins, and -1 means no child was hit.
     */
    private int findChildIndexAt(int x, int y) {
        int idx = -1;

        for (int i=0; i<getChildCount(); i++) {

            int[] loc = new int[2];
            View child = getChildAt(i);
            child.getLocationOnScreen(loc);

            int cl = loc[0];
            int cr = cl + child.getWidth();
            int ct = loc[1];
            int cb = ct + child.getHeight();

            if (x >= cl && x <= cr && y >= ct && y <= cb) {
                idx = i;
                break;
            }
        }

        return idx;
    }

    /**
     * The left bound is the sum of the measured widths of the earlier children, without left
     * padding; the right bound adds this child's width. For widths 80, 120 and 100, position 2
     * gives {200, 300}. An invalid position gives {0, 0}.
     */
    private int[] getItemBounds(int position) {

        int[] bounds;

        if (listAdapter != null && position >= 0 && position < getChildCount()) {

            int ll = 0;
            int lr = 0;

            for (int i=0; i<=position; i++) {

                View child = getChildAt(i);

                if (i < position) {
                    ll += child.getMeasuredWidth();
                } else
                    lr = ll + child.getMeasuredWidth();
            }

            bounds = new int[] {ll, lr};
        } else
            bounds = new int[] {0, 0};


        return bounds;
    }

    private Runnable flingRunnable = new Runnable() {

        @Override
        public void run() {

            // computeScrollOffset() advances the Scroller and returns false once it is done; the
            // final position is still applied before the runnable stops rerunning.
            boolean isFinished = !scroller.computeScrollOffset();
            HorizontalListView.this.scrollTo(scroller.getCurrX(), scroller.getCurrY());

            if (!isFinished)
                HorizontalListView.this.postDelayed(this, 20);
        }
    };

    private DataSetObserver listAdapterObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // Any data change throws away all children and the selection, then rebuilds everything
            // on the next layout.
            reset();
            invalidate();
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            reset();
            invalidate();
            requestLayout();
        }
    };

    private GestureDetector.OnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            // Touching down halts a fling. Returning true keeps the detector receiving the rest of
            // the gesture.
            scroller.forceFinished(true);
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

            scroller.forceFinished(true);
            // The velocity is negated because a leftward swipe, with negative velocity, must
            // increase scrollX. The fling is bounded by the scroll range.
            scroller.fling(HorizontalListView.this.getScrollX(), 0, -(int)velocityX, 0, scrollMinX, scrollMaxX, 0, 0);
            HorizontalListView.this.postDelayed(flingRunnable, 20);
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

            // Keeps an enclosing parent from intercepting the drag once horizontal scrolling has
            // begun.
            getParent().requestDisallowInterceptTouchEvent(true);
            HorizontalListView.this.scrollBy((int)distanceX, (int)distanceY);
            return true;
        }
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {

            if (listAdapter != null) {
                // The resulting child index is reported as the adapter position. The click
                // listener fires before the selected listener, and selectedItem itself is not
                // changed.
                int childIdx = findChildIndexAt((int)e.getRawX(), (int)e.getRawY());
                if (childIdx >= 0) {
                    View child = getChildAt(childIdx);

                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(HorizontalListView.this, child, childIdx, listAdapter.getItemId(childIdx));
                    }
                    if (onItemSelectedListener != null) {
                        onItemSelectedListener.onItemSelected(HorizontalListView.this, child, childIdx, listAdapter.getItemId(childIdx));
                    }
                }
            }

            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            if (listAdapter != null) {
                // A long press reports the child under the finger to the long-click listener; it
                // does not change the selection.
                int childIdx = findChildIndexAt((int)e.getRawX(), (int)e.getRawY());
                if (childIdx >= 0) {
                    View child = getChildAt(childIdx);
                    if (onItemLongClickListener != null) {
                        onItemLongClickListener.onItemLongClick(HorizontalListView.this, child, childIdx, listAdapter.getItemId(childIdx));
                    }
                }
            }
        }
    };
}
