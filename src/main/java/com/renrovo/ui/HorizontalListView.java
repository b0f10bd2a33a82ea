/*
 * Shows every adapter item as one child in a single horizontal row that the user drags or flings
 * sideways. Setting the adapter or any data change calls reset() and requests layout. The next
 * onLayout then builds all children once, lays them out left to right, and recomputes the scroll
 * range. Flings and scrollToChild() drive a Scroller that flingRunnable steps every 20 ms through
 * scrollTo(), which clamps x to scrollMinX..scrollMaxX. Child index and adapter position coincide
 * because fill() adds one child per item in order.
 */
package com.renrovo.ui;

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
	 * Left scroll bound; nothing assigns it, so it stays 0.
	 */
	private int scrollMinX;
	/**
	 * Right scroll bound, recomputed by validateScroll() after each layout.
	 */
	private int scrollMaxX;
	/**
	 * INVALID_POSITION (-1) when nothing is selected.
	 */
	private int selectedItem; // index
	/**
	 * True once fill() has created children for the current adapter data; reset() clears it so the
	 * next layout rebuilds them.
	 */
	private boolean filled;
	private ListAdapter listAdapter;
	private OnItemSelectedListener onItemSelectedListener;
	private OnItemClickListener onItemClickListener;
	private OnItemLongClickListener onItemLongClickListener;
	private Scroller scroller;
	private GestureDetector gestureDetector;

	public HorizontalListView(Context context) {
		super(context);
		init();
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public HorizontalListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	@Override
	public ListAdapter getAdapter() {
		return listAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Unregistering first keeps change notifications from the previous adapter from resetting
		// this view.
		if (listAdapter != null) {
			listAdapter.unregisterDataSetObserver(listAdapterObserver);
		}

		reset();
		listAdapter = adapter;

		if (listAdapter != null) {
			listAdapter.registerDataSetObserver(listAdapterObserver);
		}

		requestLayout();
	}

	@Override
	public View getSelectedView() {
		if(listAdapter != null &&
				selectedItem >= 0 &&
				selectedItem < listAdapter.getCount()) {
			return getChildAt(selectedItem);
		}
		return null;
	}

	@Override
	public Object getSelectedItem() {
		if(listAdapter != null &&
				selectedItem >= 0 &&
				selectedItem < listAdapter.getCount()) {
			return listAdapter.getItem(selectedItem);
		}
		return null;
	}
	
	/**
	 * Linear search using equals(); the first match wins, and no match or null value passes -1 so
	 * the selection is cleared.
	 */
	public void setSelectedItem(Object value) {
		int selidx = -1;
		if(listAdapter != null && value != null) {
			for(int i = 0; i < listAdapter.getCount(); i++) {
				if(value.equals(listAdapter.getItem(i))) {
					selidx = i;
					break;
				}
			}
		}
		setSelection(selidx);
	}

	@Override
	public void setSelection(int position) {
		if(listAdapter == null) {
			selectedItem = -1;
		}
		else {
			// Out-of-range positions become -1, which deselects every child and makes
			// scrollToChild() do nothing.
			if(position < 0 || position >= listAdapter.getCount()) {
				position = -1;
			}
			boolean changed = (selectedItem != position);
			selectedItem = position;
			
			for(int i = 0; i < getChildCount(); i++) {
				View childView = getChildAt(i);
				childView.setSelected(i == position);
			}

			// Scrolls only when the index actually changed, so reselecting the same item keeps the
			// user's scroll position.
			if (changed) {
				scrollToChild(selectedItem);
			}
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
		super.onLayout(changed, l, t, r, b);
		// Order matters: children must exist before position() lays them out, and validateScroll()
		// reads the last child's laid-out right edge.
		fill();
		position();
		validateScroll();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean handled = super.dispatchTouchEvent(ev);
		// The detector sees every event even when a child consumed it, so dragging across
		// clickable items still scrolls.
		handled |= gestureDetector.onTouchEvent(ev);
		return handled;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		int width = widthSize;
		int height = heightSize;

		// Wraps content by summing padding and each item's width, stopping early once the sum
		// reaches the available size. Each item gets a fresh view from the adapter just for
		// measuring.
		if (widthMode == MeasureSpec.AT_MOST) {
			int w = 0;
			w += getPaddingLeft() + getPaddingRight();

			if (listAdapter != null) {
				for (int i = 0; i < listAdapter.getCount(); i++) {
					View child = listAdapter.getView(i, null, this);
					measureScrapChildWidth(child, widthMeasureSpec);
					w += child.getMeasuredWidth();
					if (w > widthSize) {
						w = widthSize;
						break;
					}
				}
			}

			width = w;
		}

		// The result is the tallest item's measured height, capped at the available height.
		if (heightMode == MeasureSpec.AT_MOST) {
			int h = 0;
			int hmax = 0;
			h += getPaddingTop() + getPaddingBottom();

			if (listAdapter != null) {
				for (int i = 0; i < listAdapter.getCount(); i++) {
					View child = listAdapter.getView(i, null, this);
					measureScrapChildHeight(child, heightMeasureSpec);
					h = child.getMeasuredHeight();
					if (h > hmax) {
						hmax = h;
					}
					if (hmax > heightSize) {
						hmax = heightSize;
						break;
					}
				}
			}

			height = hmax;
		}

		setMeasuredDimension(width, height);
	}

	@Override
	public void scrollTo(int x, int y) {
		// Only x is clamped and y is always dropped, e.g. with scrollMaxX 300, x 450 becomes 300
		// and x -20 becomes 0.
		if (x >= scrollMaxX) {
			x = scrollMaxX;
		}

		if (x <= scrollMinX) {
			x = scrollMinX;
		}

		super.scrollTo(x, 0);
	}

	private void init() {
		selectedItem = INVALID_POSITION;
		scroller = new Scroller(getContext());
		gestureDetector = new GestureDetector(getContext(), gestureListener);
	}

	private void reset() {
		filled = false; // we have to relayout & reposition children
		selectedItem = INVALID_POSITION; // nothing is selected anymore

		// Stopping the scroller makes computeScrollOffset() return false, so a pending
		// flingRunnable stops reposting itself.
		scroller.abortAnimation();
		scroller.forceFinished(true);

		// The in-layout variant does not request layout itself; callers request it afterwards.
		removeAllViewsInLayout();
	}

	private void fill() {
		// Children sit left to right from the left padding at top 0, e.g. widths 80 and 120 with
		// padding 10 occupy 10..90 and 90..210.
		if (listAdapter != null && !filled) {
			filled = true;
			int width = getWidth();
			int height = getHeight();
			int left = getPaddingLeft();

			for (int i = 0; i < listAdapter.getCount(); i++) {
				// No convertView is passed, so every item is created anew and none is recycled.
				View view = listAdapter.getView(i, null, null);
				ViewGroup.LayoutParams params = view.getLayoutParams();
				if (params == null) {
					params = generateDefaultLayoutParams();
				}
				// Passing true suppresses a layout request, since this runs inside onLayout and
				// would otherwise trigger another pass.
				addViewInLayout(view, i, params, true);
				view.measure(
						MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
						MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
				int childWidth = view.getMeasuredWidth();
				int childHeight = view.getMeasuredHeight();
				view.layout(
						left,
						0,
						left + childWidth,
						childHeight);
				left += childWidth;
			}
		}
	}

	private void position() {
		// Re-measures existing children against the current size on every layout, so size changes
		// after fill() are applied without rebuilding.
		if (filled) {
			int width = getWidth();
			int height = getHeight();
			int left = getPaddingLeft();

			for(int i = 0; i < getChildCount(); i++) {
				View view = getChildAt(i);
				ViewGroup.LayoutParams params = view.getLayoutParams();
				if (params == null) {
					params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				}
				view.measure(
						MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
						MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
				int childWidth = view.getMeasuredWidth();
				int childHeight = view.getMeasuredHeight();
				view.layout(
						left,
						0,
						left + childWidth,
						childHeight);
				left += childWidth;
			}
		}
	}

	private void validateScroll() {
		if (getChildCount() < 1) {
			scrollMaxX = 0;
		}
		else {
			View child = getChildAt(getChildCount() - 1);
			int w = child.getRight();
			int dw = getWidth();
			// The range is the content overflow, e.g. last child right 900 in a 600-wide view
			// gives scrollMaxX 300, and content that fits gives 0.
			scrollMaxX = dw < w ? w - dw : 0;
		}
		
		int sx = getScrollX();

		// Pulls the current offset back into range, for instance after the data shrank.
		if (sx > scrollMaxX) {
			scrollTo(scrollMaxX, 0);
		}
		else if (sx < scrollMinX) {
			scrollTo(scrollMinX, 0);
		}
	}

	private void measureScrapChildWidth(View child, int widthMeasureSpec) {
		ViewGroup.LayoutParams params = child.getLayoutParams();
		if (params == null) {
			params = generateDefaultLayoutParams();
			child.setLayoutParams(params);
		}

		// Width follows the parent spec minus horizontal padding; height is exact when a positive
		// height is set, else unconstrained.
		int childWidthSpec =
				getChildMeasureSpec(widthMeasureSpec, getPaddingLeft() + getPaddingRight(),
						params.width);
		int childHeightSpec = params.height > 0
				? MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);

		child.measure(childWidthSpec, childHeightSpec);
	}

	private void measureScrapChildHeight(View child, int heightMeasureSpec) {
		ViewGroup.LayoutParams params = child.getLayoutParams();
		if (params == null) {
			params = generateDefaultLayoutParams();
			child.setLayoutParams(params);
		}

		int childHeightSpec =
				getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom(),
						params.height);
		int childWidthSpec = params.width > 0
				? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);

		child.measure(childWidthSpec, childHeightSpec);
	}

	private GestureDetector.OnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onDown(MotionEvent arg) {
			// Touching stops any running fling; returning true is needed for the detector to
			// deliver the later scroll and fling events.
			scroller.forceFinished(true);
			return true;
		}

		@Override
		public boolean onFling(MotionEvent arg, MotionEvent arg1, float vx, float vy) {
			scroller.forceFinished(true);
			// Velocity is negated because a finger moving right must decrease scrollX; the min and
			// max confine the fling to the scroll range.
			scroller.fling(
					getScrollX(),
					0,
					-(int)vx,
					0,
					scrollMinX,
					scrollMaxX,
					0,
					0);
			postDelayed(flingRunnable, 20);
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent arg, MotionEvent arg1, float dx, float dy) {
			// We never do vertical scrolling, force parents not to intercept touch events
			getParent().requestDisallowInterceptTouchEvent(true);
			// scrollBy() goes through the overridden scrollTo(), so the move is clamped and the
			// vertical part discarded.
			scrollBy((int)dx, (int)dy);
			return true;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			if(listAdapter != null) {
				// Raw screen coordinates are matched against each child's on-screen location, so
				// the hit test accounts for the current scroll. Taps notify listeners but leave
				// selectedItem unchanged.
				int idx = findChildIndexAt((int)e.getRawX(), (int)e.getRawY());
				View child;
				if (idx >= 0) {
					child = getChildAt(idx);
					if (onItemClickListener != null) {
						onItemClickListener.onItemClick(HorizontalListView.this, child, idx, listAdapter.getItemId(idx));
					}
					if (onItemSelectedListener != null) {
						onItemSelectedListener.onItemSelected(HorizontalListView.this, child, idx, listAdapter.getItemId(idx));
					}
				}
			}
			return true; 
		}

		@Override
		public void onLongPress(MotionEvent e) {
			if(listAdapter != null) {
				int idx = findChildIndexAt((int)e.getRawX(), (int)e.getRawY());
				View child;
				if (idx >= 0) {
					child = getChildAt(idx);
					if (onItemLongClickListener != null) {
						onItemLongClickListener.onItemLongClick(HorizontalListView.this, child, idx, listAdapter.getItemId(idx));
					}
				}
			} 
		}
	};

	private Runnable flingRunnable = new Runnable() {
		@Override
		public void run() {
			// Advances the animation; the loop ends once the scroller reports it is finished.
			boolean moreScrolling = scroller.computeScrollOffset();
			int x = scroller.getCurrX();
			int y = scroller.getCurrY();

			scrollTo(x, y); // this will modify scrollX when out of range

			if (moreScrolling) {
				postDelayed(this, 20);
			}
		}
	};

	private DataSetObserver listAdapterObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			// Any data change discards all children and the selection, and the next layout
			// rebuilds from scratch.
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

	private int findChildIndexAt(int x, int y) {
		for(int i = 0; i < getChildCount(); i++) {
			int[] position = new int[2];
			View v = getChildAt(i);
			v.getLocationOnScreen(position);
			int left = position[0]; 
			int right = left + v.getWidth();
			int top = position[1];
			int bottom = top + v.getHeight();

			// Edges are inclusive, so a point on a shared border matches the earlier child; -1
			// means no child was hit.
			if((x >= left && x <= right) &&
					(y >= top && y  <= bottom)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Sums measured widths of preceding children, giving content coordinates from the first
	 * child's left edge without padding, e.g. widths 80, 120, 100 and index 2 give {200, 300}.
	 * Invalid input yields {0, 0}.
	 */
	private int[] getItemBounds(int childIdx) {
		int[] r = new int[2];
		if (listAdapter != null && childIdx >= 0 && childIdx < getChildCount()) {
			int left = 0;
			int right = 0;
			for(int i = 0; i <= childIdx; i++) {
				View v = getChildAt(i);
				if (i < childIdx) {
					left += v.getMeasuredWidth();
				}
				else {
					right = left + v.getMeasuredWidth();
				}
			}
			r = new int[]{left, right};
		}
		return r;
	}

	public synchronized void scrollToChild(int childIdx) {
		if (listAdapter != null && childIdx >= 0 && childIdx < listAdapter.getCount()) {
			int[] bounds = getItemBounds(childIdx);
			int w = getMeasuredWidth();
			int scroll = getScrollX();
			// Subtracting scrollX converts to visible coordinates.
			int left = bounds[0] - scroll;
			int right = bounds[1] - scroll;
			// only scroll when the child is not fully visible
			if (left < 0 || left > w || right < 0 || right > w) {
				scroller.forceFinished(true);
				// Scrolling by the child's visible left edge lands it at the view's left edge,
				// e.g. bounds 200..300, scroll 0 and width 250 scroll by 200; the runnable's
				// scrollTo() clamps the target.
				scroller.startScroll(getScrollX(), 0, left, 0);
				postDelayed(flingRunnable, 20);
			}
		}
	}
}
