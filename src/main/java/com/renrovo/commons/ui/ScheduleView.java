/*
 * Presents adapter data as a two-dimensional scrollable grid, with a column header band along the
 * top and a row header band down the left. The headers and the items each sit in their own
 * LinearLayout strip. Cell width comes from the adapter's first column header view and cell height
 * from its first row header view, measured again on every use. Touch events go only to a
 * GestureDetector: drags add to mNextX/mNextY, flings start the Scroller, and both request a
 * layout. Each onLayout clamps those targets, shifts the viewport rectangle by the change, moves
 * headers and items by the viewport difference, then copies the targets into the current offsets.
 * An adapter data change sets a flag under the view's lock, and the next layout then drops every
 * view and recomputes the scroll limits.
 */
package com.renrovo.commons.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.renrovo.commons.common.ILogger;
import com.renrovo.commons.common.NullLogger;
import com.renrovo.commons.interactive.ScheduleAdapter;

import java.util.HashMap;
import java.util.Map;

/**
 * The direct children of this view are the three LinearLayout strips, which the layout methods
 * create when they are missing; adapter views go into those strips, not into this view.
 */
public class ScheduleView extends AdapterView<ScheduleAdapter> {
	
	// NOTE: mAlwaysOverrideTouch is not yet implemented
	public boolean mAlwaysOverrideTouch = true;
	
	/**
	 * Drives fling animation; onLayout copies its current position into mNextX/mNextY and keeps
	 * posting layouts until it finishes.
	 */
	protected Scroller mScroller;
	/**
	 * Scroll offset in pixels used by the last finished layout; the gap between this and the
	 * matching next value is the shift applied in the coming layout.
	 */
	protected int mCurrentX;
	protected int mCurrentY;
	/**
	 * Header offsets follow the scroller minus the opposite header band, so they start at the edge
	 * of the header area rather than at the grid origin.
	 */
	protected int mColumnHeaderCurrentX;
	protected int mRowHeaderCurrentY;
	/**
	 * Grows or shrinks with each drag in onScroll, is overwritten by the scroller during a fling,
	 * and is clamped to 0..mMaxX in onLayout.
	 */
	protected int mNextX;
	protected int mNextY;
	protected int mColumnHeaderNextX;
	protected int mRowHeaderNextY;
    /**
     * Integer.MAX_VALUE until recalculateTotalSize runs in a changed layout, so until then only
     * the lower clamp limits scrolling.
     */
    private int mMaxX = Integer.MAX_VALUE;
    private int mMaxY = Integer.MAX_VALUE;
	/**
	 * Written by the data observer and read and cleared by onLayout, both holding the view's
	 * monitor.
	 */
	private boolean mDataChanged = false;
	
	private boolean mShouldSelectItem = false;
	private int mShouldSelectItemPosition = 0;
	
	protected ScheduleAdapter mAdapter;
	
	/**
	 * Starts as the shared NullLogger instance; setLogger replaces it and forwards it to the
	 * adapter, if one is attached.
	 */
	ILogger mLogger = NullLogger.instance;
	
	private GestureDetector mGesture;
	
	private AdapterView.OnItemSelectedListener mOnItemSelected;
	private AdapterView.OnItemClickListener mOnItemClicked;
	private AdapterView.OnItemLongClickListener mOnItemLongClicked;
	
	/**
	 * Each strip is created by its layout method when the field is null and set back to null by
	 * resetAllInternalLayouts, so outside onLayout any of them may be null.
	 */
	LinearLayout mColumnHeadersFrameLayout;
	LinearLayout mRowHeadersFrameLayout;
	LinearLayout mScheduleItemsFrameLayout;
	/**
	 * Index of the next column header to fetch from the adapter; it only grows between rebuilds,
	 * so headers already in the strip are not requested again.
	 */
	private int mColumnHeaderRightViewIndex = 0;
	private int mColumnHeaderLeftViewIndex = -1;
	/**
	 * Largest offset the column headers may scroll to; set once the last header has been added.
	 */
	private int mColumnHeaderMaxX = Integer.MAX_VALUE;
	/**
	 * Running total of every horizontal shift applied to the column headers; it becomes the left
	 * edge of the first header.
	 */
	private int mColumnHeaderDisplayHorizontalOffset = 0;
	
	/**
	 * Row counterparts of the column header index, limit and accumulated offset.
	 */
	private int mRowHeaderBottomViewIndex = 0;
	private int mRowHeaderTopViewIndex = -1;
	private int mRowHeaderMaxY = Integer.MAX_VALUE;
	private int mRowHeaderDisplayVerticalOffset = 0;
	
	/**
	 * Accumulated shifts for the item strip; positionScheduleItems adds these totals to each
	 * child's current position.
	 */
	private int mScheduleItemDisplayVerticalOffset = 0;
	private int mScheduleItemDisplayHorizontalOffset = 0;
	
    /**
     * Pixel rectangle shown after the last layout; mNewViewport is the rectangle for the layout in
     * progress.
     */
    private Coordinates2D mCurrentViewport;
    private Coordinates2D mNewViewport;
	
	/**
	 * onChanged defers the rebuild to the next onLayout through mDataChanged, while onInvalidated
	 * rebuilds at once through reset.
	 */
	private DataSetObserver mDataObserver = new DataSetObserver() {
		
		@Override
		public void onChanged() {
			// flag consumed by onLayout
			synchronized(ScheduleView.this){
				// Set under the same monitor that the synchronized onLayout holds while it reads
				// and clears the flag.
				mDataChanged = true;
			}
			// Passing the current empty view back to setEmptyView lets AdapterView refresh its
			// visibility against the adapter's current contents.
			setEmptyView(getEmptyView());
			
			// A new layout pass is what actually consumes the flag.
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
	
	private Context mContext;
	
	/**
	 * Attribute names read without a namespace from the layout XML in the constructor.
	 */
	public static final String itemTemplate = "itemTemplate";
	public static final String columnHeaderTemplate = "columnHeaderTemplate";
	public static final String rowHeaderTemplate = "rowHeaderTemplate";
	public static final String columnHeaderValueType = "columnHeaderValueType";
	public static final String columnHeaderValueWidth = "columnHeaderValueWidth";
	public static final String columnHeaderLabelStep = "columnHeaderLabelStep";
	
	/**
	 * Layout resource ids taken from the attributes, 0 when an attribute is absent.
	 */
	private int mItemTemplate;
	private int mColumnHeaderTemplate;
	private int mRowHeaderTemplate;
	private CELL_ALTERNATE_ON_TYPES mCellAlternateColorOn;
	/**
	 * Stays null when the attribute is missing or is neither "integer" nor "datetime", compared
	 * without regard to case.
	 */
	private COLUMN_HEADER_VALUE_TYPES mColumnHeaderValueType;
	private String mColumnHeaderValueWidth;
	/**
	 * Defaults to 1; it multiplies both the pixel spacing between column headers and the amount
	 * the header index advances per header.
	 */
	private int mColumnHeaderLabelStep;
	
	public enum COLUMN_HEADER_VALUE_TYPES {INTEGER, DATETIME};
	public enum CELL_ALTERNATE_ON_TYPES {ROW, COLUMN};
	
	/**
	 * Attributes are read once here and kept for setAdapter, which passes the three template ids
	 * to each adapter it attaches.
	 */
	public ScheduleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		mContext = context;
		mItemTemplate = getItemTemplate(context, attrs);
		mColumnHeaderTemplate = getColumnHeaderTemplate(context, attrs);
		mRowHeaderTemplate = getRowHeaderTemplate(context, attrs);
		mColumnHeaderLabelStep = getColumnHeaderLabelStep(context, attrs);
		mColumnHeaderValueWidth = getColumnHeaderValueWidth(context, attrs);
		// A missing attribute gives null, which fails both equalsIgnoreCase checks and leaves the
		// value type null.
		String col_hdr_type = getColumnHeaderValueType(context, attrs);
		if ("integer".equalsIgnoreCase(col_hdr_type)) {
			mColumnHeaderValueType = COLUMN_HEADER_VALUE_TYPES.INTEGER;
		} else if ("datetime".equalsIgnoreCase(col_hdr_type)) {
			mColumnHeaderValueType = COLUMN_HEADER_VALUE_TYPES.DATETIME;
		}
		
		initView();
	}


	public ScheduleView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	
	/**
	 * Puts every offset, index and limit back to its starting value and replaces the scroller and
	 * gesture detector. It leaves child views alone, so callers pair it with
	 * removeAllViewsInLayout and resetAllInternalLayouts.
	 */
	private synchronized void initView() {
		mColumnHeaderLeftViewIndex = -1;
        mColumnHeaderRightViewIndex = 0;
        mColumnHeaderDisplayHorizontalOffset = 0;
        mColumnHeaderCurrentX = 0;
        mColumnHeaderNextX = 0;
        mColumnHeaderMaxX = Integer.MAX_VALUE;
        
        mRowHeaderTopViewIndex = -1;
        mRowHeaderBottomViewIndex = 0;
        mRowHeaderDisplayVerticalOffset = 0;
        mRowHeaderCurrentY = 0;
        mRowHeaderNextY = 0;
        mRowHeaderMaxY = Integer.MAX_VALUE;
        
        mScheduleItemDisplayVerticalOffset = 0;
        mScheduleItemDisplayHorizontalOffset = 0;
        mCurrentX = 0;
        mNextX = 0;
        mMaxX = Integer.MAX_VALUE;
        mCurrentY = 0;
        mNextY = 0;
        mMaxY = Integer.MAX_VALUE;
        setCurrentViewport(new Coordinates2D());
        setNewViewport(new Coordinates2D());
		// A fresh Scroller drops any fling that was running.
		mScroller = new Scroller(getContext());
		
		// mOnGesture is declared further down, but field initializers run before the constructor
		// body, so it is already set when this runs.
		mGesture = new GestureDetector(getContext(), mOnGesture);
	}
	
	/**
	 * Listeners are kept here instead of in AdapterView because the gesture listener invokes them
	 * directly.
	 */
	@Override
	public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener) {
		mOnItemSelected = listener;
	}
	
	@Override
	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		mOnItemClicked = listener;
	}
	
	@Override
	public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener) {
		mOnItemLongClicked = listener;
	}
	
	/**
	 * Empties each strip and forgets it, so the layout methods build new strips. The header
	 * indices go back to 0 so headers are fetched again from the first one. Removing the strips
	 * from this view is left to the caller.
	 */
	private void resetAllInternalLayouts() {
		mLogger.warning("ScheduleView resetAllInternalLayouts");
		if (null != mColumnHeadersFrameLayout)
			mColumnHeadersFrameLayout.removeAllViews();
		mColumnHeadersFrameLayout = null;
        mColumnHeaderRightViewIndex = 0;
		if (null != mRowHeadersFrameLayout) 
			mRowHeadersFrameLayout.removeAllViews();
		mRowHeadersFrameLayout = null;
		mRowHeaderBottomViewIndex = 0;
		if (null != mScheduleItemsFrameLayout)
			mScheduleItemsFrameLayout.removeAllViews();
		mScheduleItemsFrameLayout = null;
	}
	
	/**
	 * Also pushes the logger into the current adapter, so both log through the same sink.
	 */
	public void setLogger(ILogger logger) {
		this.mLogger = logger;
		if (null != mAdapter)
			mAdapter.setLogger(mLogger);
	}
	
	public ILogger getLogger() {
		return this.mLogger;
	}
	
	
	@Override
	public ScheduleAdapter getAdapter() {
		return mAdapter;
	}

	/**
	 * Always null: no child tracks a selection.
	 */
	@Override
	public View getSelectedView() {
		return null;
	}

	/**
	 * Unregistering from the previous adapter stops its changes from triggering layouts here. The
	 * new adapter is dereferenced at once, so callers pass a non-null one. It receives the logger
	 * and template ids before reset clears all views and requests a layout.
	 */
	@Override
	public void setAdapter(ScheduleAdapter adapter) {
		if (null != mAdapter) {
			mAdapter.unregisterDataSetObserver(mDataObserver);
		}
		
		mAdapter = adapter;
		mAdapter.setLogger(getLogger());
		mAdapter.registerDataSetObserver(mDataObserver);
		mAdapter.setColumnHeaderTemplate(getColumnHeaderTemplate());
		mAdapter.setRowHeaderTemplate(getRowHeaderTemplate());
		mAdapter.setItemTemplate(getItemTemplate());
		
		reset();
	}
	
	private synchronized void reset() {
		mLogger.info("ScheduleView reset");
		initView();
		
		// Takes the three strips out of this view without requesting another layout pass.
		removeAllViewsInLayout();
		
		resetAllInternalLayouts();
		requestLayout();
	}
	
	@Override
	public void setSelection(int position) {
		// TODO: This is an initial example, not yet working
		mShouldSelectItem = true;
		mShouldSelectItemPosition = position;
		mLogger.warning("ScheduleView setSelection position = " + position);
	}
	
	/**
	 * Uses whatever size the parent offers in both specs, whatever the spec mode.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(widthSize, heightSize);
	}

	/**
	 * Order matters: first the optional rebuild, then the fling position, the clamps and the new
	 * viewport, then headers and items, and finally the commit of next into current. The layout
	 * calls work out their shift from the gap between the current and new viewports, so the commit
	 * has to come last.
	 */
	@Override
	protected synchronized void onLayout(boolean changed, int left, int top,
			int right, int bottom) {
		
		super.onLayout(changed, left, top, right, bottom);

		// Cell sizes and content both come from the adapter, so without one there is nothing to
		// place.
		if (null == mAdapter) {
			return;
		}

		mLogger.debug("ScheduleView onLayout left = " + left + ", top = " + top + ", right = " + right + ", bottom = " + bottom);
		// A size change or a data change rebuilds from scratch: scrolling returns to 0, all views
		// are dropped and the limits are recomputed from the adapter's dimensions.
		if (mDataChanged || changed) {
			mLogger.warning("ScheduleView onLayout CHANGED!");
			initView();
			removeAllViewsInLayout();
			resetAllInternalLayouts();
			mDataChanged = false;
			// Runs after initView, which has just set the limits back to Integer.MAX_VALUE.
			recalculateTotalSize();
		}
		
		// While a fling runs its position replaces the targets. For example, with an 80 px wide
		// row header band, a scroller X of 300 gives a column header X of 220.
		if(mScroller.computeScrollOffset()) {
			mNextX = mScroller.getCurrX();
			mNextY = mScroller.getCurrY();
			mColumnHeaderNextX = mScroller.getCurrX() - getMeasuredRowHeaderTotalWidth();
			mRowHeaderNextY = mScroller.getCurrY() - getMeasuredColumnHeaderTotalHeight();
		}
		
		// Hitting either edge ends the fling, so the post at the end of this method stops
		// requesting further layouts.
		if (mNextX <= 0) {
			mNextX = 0;
			mScroller.forceFinished(true);
		}
		
		if (mNextX >= mMaxX) {
			mNextX = mMaxX;
			mScroller.forceFinished(true);
		}
		
		// Header offsets are clamped without stopping the scroller; the grid offsets above decide
		// when the fling ends.
		if (mColumnHeaderNextX <= 0) {
			mColumnHeaderNextX = 0;
		}
		
		if (mColumnHeaderNextX >= mColumnHeaderMaxX) {
			mColumnHeaderNextX = mColumnHeaderMaxX;
		}
		
		
		if (mNextY <= 0) {
			mNextY = 0;
			mScroller.forceFinished(true);
		}

		if (mNextY >= mMaxY) {
			mNextY = mMaxY;
			mScroller.forceFinished(true);
		}
		
		if (mRowHeaderNextY <= 0) {
			mRowHeaderNextY = 0;
		}
		
		if (mRowHeaderNextY >= mRowHeaderMaxY) {
			mRowHeaderNextY = mRowHeaderMaxY;
		}
		
		
		mLogger.debug("ScheduleView onLayout mNextX = " + mNextX + ", mScroller.getCurrX() = " + mScroller.getCurrX() + ", mCurrentX = " + mCurrentX);
		mLogger.debug("ScheduleView onLayout mNextY = " + mNextY + ", mScroller.getCurrY() = " + mScroller.getCurrY() + ", mCurrentY = " + mCurrentY);
		// get new elements inside the given viewport
		recalculateViewPorts();
		
		// layout column header
		layoutColumnHeaders();
		
		// layout row header
		layoutRowHeaders();
		
		
		// layout (schedule) items
		layoutScheduleItems();
		
		// After the commit, current and next are equal until the next gesture, so a layout with no
		// scroll finds zero shift everywhere.
		mColumnHeaderCurrentX = mColumnHeaderNextX;
		mRowHeaderCurrentY = mRowHeaderNextY;
		mCurrentX = mNextX;
		mCurrentY = mNextY;
		// update current viewport
		setCurrentViewport(getNewViewport());
		
		// Each posted layout reads the scroller's next position; posting avoids calling
		// requestLayout from inside the current layout pass.
		if(!mScroller.isFinished()) {
			post(new Runnable() {
				
				@Override
				public void run() {
					requestLayout();
				}
			});
		}
		
	}
	
	/*
	 * Update current viewport.
	 */
	private void setCurrentViewport(Coordinates2D coords) {
		mLogger.info("ScheduleView setCurrentViewport coords = " + coords.toString());
		// A new Coordinates2D is built, so the current and new viewports are separate objects even
		// when one is set from the other.
		mCurrentViewport = new Coordinates2D(coords.getBegin(), coords.getEnd());
	}
	
	/*
	 * Set new viewport.
	 */
	private void setNewViewport(Coordinates2D coords) {
		mLogger.info("ScheduleView setNewViewport coords = " + coords.toString());
		mNewViewport = new Coordinates2D(coords.getBegin(), coords.getEnd());
	}
	
	/**
	 * The new viewport is the current one shifted by the scroll delta; with no delta it keeps its
	 * previous value. Example: current (0,0)-(480,800) with mCurrentX 0 and mNextX 120 gives dx
	 * 120 and new (120,0)-(600,800).
	 */
	private void recalculateViewPorts() {
    	// An empty current viewport is seeded with the view's own bounds, from (0,0) to (width,
    	// height).
    	if (getCurrentViewport().equals(Coordinates2D.empty)) {
    		mLogger.debug("ScheduleView recalculateViewPorts initializing mCurrentViewport");
            setCurrentViewport(
            	new Coordinates2D(new Point(0,0), new Point(getWidth(), getHeight())));
        }

        // Initialize the new viewport if not initialized
    	if (getNewViewport().equals(Coordinates2D.empty)) {
    		mLogger.debug("ScheduleView recalculateViewPorts initializing mNewViewport");
            setNewViewport(getCurrentViewport());
        } 
        // Only a change in either axis moves the new viewport.
        if (mCurrentX - mNextX != 0 || mCurrentY - mNextY != 0) {
	        int dx, dy;
			dx = mNextX - mCurrentX;
			dy = mNextY - mCurrentY;
			mLogger.debug("ScheduleView recalculateViewPorts dx = " + dx + ", dy = " + dy);
			Point new_begin, new_end;
			new_begin = new Point(
				getCurrentViewport().getBegin().x + dx, 
				getCurrentViewport().getBegin().y + dy
			);    			 
			new_end = new Point(
				getCurrentViewport().getEnd().x + dx, 
				getCurrentViewport().getEnd().y + dy
			); 
			
			setNewViewport(new Coordinates2D(new_begin, new_end));
        }
	}
	
	/**
	 * Example: row header band 80 px wide, column header cells 100 px wide and a maximum X of 10
	 * give mMaxX = 80 + 100 * 9 = 980 and mColumnHeaderMaxX = 900.
	 */
	private void recalculateTotalSize() {
    	Coordinates2D logicalContentDim = mAdapter.getDimensions();
    	mMaxX = getMeasuredRowHeaderTotalWidth() + getMeasuredColumnHeaderTotalWidth() * (logicalContentDim.getMaximumX() - 1);
    	mMaxY = getMeasuredColumnHeaderTotalHeight() + getMeasuredRowHeaderTotalHeight() * (logicalContentDim.getMaximumY() - 1);
    	mColumnHeaderMaxX = getMeasuredColumnHeaderTotalWidth() * (logicalContentDim.getMaximumX() - 1);
    	mLogger.debug("ScheduleView recalculateTotalSize mMaxX = " + mMaxX + ", mMaxY = " + mMaxY);
    }
    
    /**
     * Turns a pixel position measured from the grid origin, header bands included, into a 1-based
     * cell index per axis, with 0 inside the header band. Example: band 80 px and cells 100 px
     * give 0 for x 80, 1 for x 130 and 3 for x 280. A zero cell size makes the integer division
     * throw; the exception is logged, and any axis not yet computed stays 0.
     */
    private Point findLogicalDimensions(Point pixelDim) {
		Point logicaldim = new Point(0, 0);
	    mLogger.debug("ScheduleView findLogicalDimensions pixelDim.x = " + pixelDim.x + ", pixelDim.y = " + pixelDim.y);
		try {
			if (pixelDim.x <= getMeasuredRowHeaderTotalWidth()) {
				logicaldim.x = 0;
			} else {
				logicaldim.x = (pixelDim.x - getMeasuredRowHeaderTotalWidth()) / getMeasuredColumnHeaderTotalWidth() + 1;
			}
			
			if (pixelDim.y <= getMeasuredColumnHeaderTotalHeight()) {
				logicaldim.y = 0;
			} else {
				logicaldim.y = (pixelDim.y - getMeasuredColumnHeaderTotalHeight()) / getMeasuredRowHeaderTotalHeight() + 1;
			}
			
			mLogger.debug("ScheduleView findLogicalDimensions logicaldim.x = " + logicaldim.x
					+ ", logicaldim.y = " + logicaldim.y);
		} catch (Exception e) {
			mLogger.warning("ScheduleView findLogicalDimensions exception, pixelDim = " + pixelDim.toString()
					+ ", exception = " + e.toString());
		}
		
		return logicaldim;
	}

	/**
	 * True only for a direct child of the column header strip; the row header strip is not
	 * checked.
	 */
	public boolean isViewAHeader(View view) {
		boolean result = false;

		if (null != mColumnHeadersFrameLayout && mColumnHeadersFrameLayout.indexOfChild(view) >= 0) {
			mLogger.debug("ScheduleView isViewAHeader TRUE");
			result = true;
		} else {
			mLogger.debug("ScheduleView isViewAHeader FALSE");
		}
		
		return result;
	}
	
	
	/*
	 *              COLUMN HEADER METHODS         
	 */
	
	/*
	 * Layout column header.
	 */
	private void layoutColumnHeaders() {
		// Current minus new, so scrolling right (new begin grows from 0 to 120) gives -120 and
		// moves headers left.
		int dx = getCurrentViewport().getBegin().x - getNewViewport().getBegin().x;
		
		mLogger.debug("ScheduleView layoutColumnHeaders, dx = " + dx);
		
		// The strip spans the view width minus the row header band, at column header height.
		if (null == mColumnHeadersFrameLayout) {
			mLogger.debug("ScheduleView layoutColumnHeaders creating new frame layout!");
			mColumnHeadersFrameLayout = new LinearLayout(mContext);
			ViewGroup.LayoutParams params = mColumnHeadersFrameLayout.getLayoutParams();
			if (params == null) {
				params = new ViewGroup.LayoutParams(
					getWidth() - getMeasuredRowHeaderTotalWidth(), 
					getMeasuredColumnHeaderTotalHeight()
				);
			}
			// The last argument prevents a new layout request from inside onLayout.
			addViewInLayout(mColumnHeadersFrameLayout, -1, params, true);
		}
		
		mLogger.debug("ScheduleView layoutColumnHeaders remeasuring and laying out");
		// The strip must be measured before filling, because the fill loop stops at its width.
		mColumnHeadersFrameLayout.measure(
			MeasureSpec.makeMeasureSpec(getWidth() - getMeasuredRowHeaderTotalWidth(), MeasureSpec.EXACTLY), 
			MeasureSpec.makeMeasureSpec(getMeasuredColumnHeaderTotalHeight(), MeasureSpec.EXACTLY)
		);
		
		fillColumnHeaderList(dx);
		
		positionColumnHeaderItems(dx);
		
		// Places the strip to the right of the row header band, at the top.
		mColumnHeadersFrameLayout.layout(0 + getMeasuredRowHeaderTotalWidth(), 0, getWidth(), getMeasuredColumnHeaderTotalHeight());
	}
	
	
	private void fillColumnHeaderList(int dx) {
        mLogger.info("ScheduleView fillColumnHeaderList mColumnHeadersFrameLayout child count = " + mColumnHeadersFrameLayout.getChildCount());
    	// Filling always starts from edge 0 and goes right; the persistent index skips headers
    	// already added.
    	int edge = 0;
    	fillColumnHeaderListRight(edge, dx);
    }
    
    /**
     * Adds headers until the right edge plus the shift passes the strip width, the index reaches
     * the last cell column under the new viewport's end, or the adapter runs out of headers.
     * Example: viewport end x 600, band 80 px and cells 100 px allow 6 headers.
     */
    private void fillColumnHeaderListRight(int rightEdge, int dx) {
		mLogger.info("ScheduleView fillColumnHeaderListRight start rightEdge = " + rightEdge
				+ ", dx = " + dx
				+ ", mColumnHeaderRightViewIndex = " + mColumnHeaderRightViewIndex);
		View child;
		int headersNumberMax;
		
    	headersNumberMax = findLogicalDimensions(getNewViewport().getEnd()).x;
    	
		while(rightEdge + dx < mColumnHeadersFrameLayout.getWidth() 
    			&& mColumnHeaderRightViewIndex < headersNumberMax
    			&& mColumnHeaderRightViewIndex < mAdapter.getColumnHeaders().size()				
    	) {
			child = mAdapter.getColumnHeaderView(mColumnHeaderRightViewIndex, mColumnHeadersFrameLayout);
			// This call advances mColumnHeaderRightViewIndex by the label step.
			addAndMeasureColumnHeaderChild(child, -1, rightEdge);
			// Each header takes room for labelStep cells, e.g. step 2 with 100 px cells moves the
			// edge 200 px.
			rightEdge += (child.getMeasuredWidth()*getColumnHeaderLabelStep());
			
			// Adding the last header fixes the scroll limit, e.g. current X 0, right edge 1200 and
			// strip width 400 give 800; content narrower than the strip clamps to 0.
			if (mColumnHeaderRightViewIndex == (mAdapter.getColumnHeaders().size() - 1)) {
				mColumnHeaderMaxX = mColumnHeaderCurrentX + rightEdge - mColumnHeadersFrameLayout.getWidth();
			}
			
			if (mColumnHeaderMaxX < 0) {
				mColumnHeaderMaxX = 0;
			}		
			mLogger.debug("ScheduleView fillColumnHeaderListRight CHILD rightEdge = " + rightEdge
					+ ", dx = " + dx
					+ ", mColumnHeaderRightViewIndex = " + mColumnHeaderRightViewIndex);
			
		}
		
    }
    
    /**
     * When the adapter hands back a view that is already in the strip, it is removed and the index
     * is lowered by one step first, so re-adding it leaves the index where it was. Every header is
     * given the size of header 0, one cell wide.
     */
    private void addAndMeasureColumnHeaderChild(View child, int viewPos, int left_start_pos) {
		LayoutParams params = child.getLayoutParams();
        if (null == params) params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        if (null != mColumnHeadersFrameLayout && mColumnHeadersFrameLayout.indexOfChild(child) >= 0) {
        	mLogger.warning("ScheduleView addAndMeasureColumnHeaderChild child already found, removing");
        	mColumnHeadersFrameLayout.removeView(child);
        	mColumnHeaderRightViewIndex -= getColumnHeaderLabelStep();
        }
        mColumnHeadersFrameLayout.addView(child, viewPos, params);
        mColumnHeaderRightViewIndex += getColumnHeaderLabelStep();
        child.measure(MeasureSpec.makeMeasureSpec(getMeasuredColumnHeaderTotalWidth(), MeasureSpec.EXACTLY), 
        		MeasureSpec.makeMeasureSpec(getMeasuredColumnHeaderTotalHeight(), MeasureSpec.EXACTLY));
        
        child.layout(left_start_pos, 0, left_start_pos + getMeasuredColumnHeaderTotalWidth(), getMeasuredColumnHeaderTotalHeight());
        
        mLogger.debug("ScheduleView addAndMeasureColumnHeaderChild(View, int, int) laying out, left_start_pos = " + left_start_pos 
            	+ ", child.getMeasuredWidth() = " + child.getMeasuredWidth());
        
    }

    private void positionColumnHeaderItems(int horizontal_dx) {
    	if (mColumnHeadersFrameLayout.getChildCount() > 0 && horizontal_dx != 0) {
    		mLogger.debug("ScheduleView positionColumnHeaderItems dx = " + horizontal_dx + ", mColumnHeaderDisplayHorizontalOffset = " + mColumnHeaderDisplayHorizontalOffset);
	    	mColumnHeaderDisplayHorizontalOffset += horizontal_dx;
	    	int left = mColumnHeaderDisplayHorizontalOffset;
		
	    	for (int i = 0; i < mColumnHeadersFrameLayout.getChildCount(); i++) {
		        View child = mColumnHeadersFrameLayout.getChildAt(i);
		        child.layout(left, 0, left + getMeasuredColumnHeaderTotalWidth(), getMeasuredColumnHeaderTotalHeight());
		        left += getMeasuredColumnHeaderTotalWidth()*getColumnHeaderLabelStep();
		        mLogger.debug("ScheduleView positionColumnHeaderItems for loop end left = " + left);
    		}
    	}
	}
    
    /**
     * Cell width for the whole grid: header 0's left padding plus its measured width plus its
     * right padding, or 0 when the adapter gives no view. Each getMeasuredColumnHeaderView call
     * fetches that view again and measures it again.
     */
    private int getMeasuredColumnHeaderTotalWidth() {
		return (null!=getMeasuredColumnHeaderView())? getMeasuredColumnHeaderView().getPaddingLeft() + getMeasuredColumnHeaderView().getMeasuredWidth() + getMeasuredColumnHeaderView().getPaddingRight(): 0;
	}

	/**
	 * Cell height of the column header band, built the same way from top and bottom padding.
	 */
	private int getMeasuredColumnHeaderTotalHeight() {
		return (null!=getMeasuredColumnHeaderView())? getMeasuredColumnHeaderView().getPaddingTop() + getMeasuredColumnHeaderView().getMeasuredHeight() + getMeasuredColumnHeaderView().getPaddingBottom(): 0;
	}
	
	/**
	 * Measured with AT_MOST the view's own size and with this view as parent, not the strip.
	 */
	private View getMeasuredColumnHeaderView() {
		View colHeaderView = mAdapter.getColumnHeaderView(0, this);
		if(colHeaderView != null) {
			colHeaderView.measure(
				MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.AT_MOST), 
				MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.AT_MOST)
			);
		} else {
			colHeaderView = null;
		}

		return colHeaderView;
	}
	
	
	/*
	 *             ROW HEADER METHODS         
	 */
	
	private void layoutRowHeaders() {
		// Current minus new, as in layoutColumnHeaders, so scrolling down moves row headers up.
		int dy = getCurrentViewport().getBegin().y - getNewViewport().getBegin().y;
		
		mLogger.debug("ScheduleView layoutRowHeaders dy = " + dy);
		
		// The strip has the row header width and the view height minus the column header band.
		if (null == mRowHeadersFrameLayout) {
			mLogger.debug("ScheduleView layoutRowHeaders creating new frame layout!");
			mRowHeadersFrameLayout = new LinearLayout(mContext);
			ViewGroup.LayoutParams params = mRowHeadersFrameLayout.getLayoutParams();
			if (params == null) {
				params = new ViewGroup.LayoutParams(
						getMeasuredRowHeaderTotalWidth(),
					getHeight() - getMeasuredColumnHeaderTotalHeight()
				);
			}
			addViewInLayout(mRowHeadersFrameLayout, -1, params, true);
		}
		
		
		mLogger.debug("ScheduleView layoutRowHeaders mRowHeadersFrameLayout remeasuring and laying out, child count = " + mRowHeadersFrameLayout.getChildCount());
		mRowHeadersFrameLayout.measure(
				MeasureSpec.makeMeasureSpec(getMeasuredRowHeaderTotalWidth(), MeasureSpec.EXACTLY), 
				MeasureSpec.makeMeasureSpec(getHeight() - getMeasuredColumnHeaderTotalHeight(), MeasureSpec.EXACTLY)
		);
		int edge = 0;
		
		fillRowHeaderListBottom(edge, dy);
		
		positionRowHeaderItems(dy);
		
		// Places the strip on the left, below the column header band.
		mRowHeadersFrameLayout.layout(0, getMeasuredColumnHeaderTotalHeight(), getMeasuredRowHeaderTotalWidth(), getHeight());
	}
	
	/**
	 * Same stopping rules as the column fill, but one row per header and no label step; the edge
	 * grows by each header's measured height.
	 */
	private void fillRowHeaderListBottom(int bottomEdge, int dy) {
		mLogger.info("ScheduleView fillRowHeaderListBottom start bottomEdge = " + bottomEdge
				+ ", dy = " + dy
				+ ", mRowHeaderBottomViewIndex = " + mRowHeaderBottomViewIndex);
		View child;
		int headersNumberMax;
		headersNumberMax = findLogicalDimensions(getNewViewport().getEnd()).y;

		while(bottomEdge + dy < mRowHeadersFrameLayout.getHeight()
				&& mRowHeaderBottomViewIndex < headersNumberMax
				&& mRowHeaderBottomViewIndex < mAdapter.getRowHeaders().size()				
		) {
			child = mAdapter.getRowHeaderView(mRowHeaderBottomViewIndex, mRowHeadersFrameLayout);
			addAndMeasureRowHeaderChild(child, -1, bottomEdge);

			bottomEdge += child.getMeasuredHeight();
			
			if (mRowHeaderBottomViewIndex == mAdapter.getRowHeaders().size() - 1) {
				// Example: current Y 0, bottom edge 1500 and strip height 700 give a row header
				// limit of 800.
				mRowHeaderMaxY = mRowHeaderCurrentY + bottomEdge - mRowHeadersFrameLayout.getHeight();
			}
			
			if (mRowHeaderMaxY < 0) {
				mRowHeaderMaxY = 0;
			}		
			mLogger.debug("ScheduleView fillRowHeaderListBottom CHILD bottomEdge = " + bottomEdge
					+ ", dy = " + dy
					+ ", mRowHeaderBottomViewIndex = " + mRowHeaderBottomViewIndex);

		}
		
	}
	
	/**
	 * A view already in the strip is removed and the index lowered by one first, so re-adding it
	 * leaves the index unchanged.
	 */
	private void addAndMeasureRowHeaderChild(View child, int viewPos,	int top_start_pos) {
		  LayoutParams params = child.getLayoutParams();
	        if(params == null) {
	            params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	        }
	        
	        if (null != mRowHeadersFrameLayout && mRowHeadersFrameLayout.indexOfChild(child) >= 0) {
	        	mLogger.warning("ScheduleView addAndMeasureRowHeaderChild child already found, removing");
	        	mRowHeadersFrameLayout.removeView(child);
	        	mRowHeaderBottomViewIndex--;
	        }
	        
	        mRowHeadersFrameLayout.addView(child, viewPos, params);
	        mRowHeaderBottomViewIndex++;
	        child.measure(MeasureSpec.makeMeasureSpec(getMeasuredRowHeaderTotalWidth(), MeasureSpec.EXACTLY), 
	                        		MeasureSpec.makeMeasureSpec(getMeasuredRowHeaderTotalHeight(), MeasureSpec.EXACTLY));
	        // Each row header fills one cell, the size of row header 0, starting at top_start_pos.
	        child.layout(0, top_start_pos, getMeasuredRowHeaderTotalWidth(), getMeasuredRowHeaderTotalHeight() + top_start_pos);
	        
	        mLogger.debug("ScheduleView addAndMeasureRowHeaderChild laying out, top_start_pos = " + top_start_pos 
	            	+ ", child.getMeasuredHeight() = " + child.getMeasuredHeight());
	}

	/**
	 * Lays every row header out again from the accumulated offset, one row height apart. A zero
	 * shift leaves them where they were placed when added.
	 */
	private void positionRowHeaderItems(int vertical_dx) {
    	if (mRowHeadersFrameLayout.getChildCount() > 0 && vertical_dx != 0) {
    		mLogger.debug("ScheduleView positionItems dx = " + vertical_dx + ", mRowHeaderDisplayOffset = " + mRowHeaderDisplayVerticalOffset);
    		mRowHeaderDisplayVerticalOffset += vertical_dx;
    		int top = mRowHeaderDisplayVerticalOffset;

    		for (int i = 0; i < mRowHeadersFrameLayout.getChildCount(); i++) {
		        View child = mRowHeadersFrameLayout.getChildAt(i);
		        child.layout(0, top, getMeasuredRowHeaderTotalWidth(), top + getMeasuredRowHeaderTotalHeight());
		        top += getMeasuredRowHeaderTotalHeight();
		        mLogger.debug("ScheduleView positionItems for loop end top = " + top);
    		}
    	}
	}

	/**
	 * Row header 0 sets the row height and band width for the whole grid.
	 */
	private View getMeasuredRowHeaderView() {
		View rowHeaderView = mAdapter.getRowHeaderView(0, this);
		if(rowHeaderView != null) {
			// TODO: Avoid re-measuring the View
			rowHeaderView.measure(
					MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.AT_MOST), 
					MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.AT_MOST)
			);
		} else {
			rowHeaderView = null;
		}
		
		return rowHeaderView;
	}

	/**
	 * Width of the left header band, and the left inset for the column header and item strips.
	 */
	private int getMeasuredRowHeaderTotalWidth() { 
		return (null!=getMeasuredRowHeaderView())? getMeasuredRowHeaderView().getPaddingLeft() + getMeasuredRowHeaderView().getMeasuredWidth() + getMeasuredRowHeaderView().getPaddingRight(): 0;
	}

	/**
	 * Row height, used for item placement as well as for row headers.
	 */
	private int getMeasuredRowHeaderTotalHeight() {
		return (null!=getMeasuredRowHeaderView())? getMeasuredRowHeaderView().getPaddingTop() + getMeasuredRowHeaderView().getMeasuredHeight() + getMeasuredRowHeaderView().getPaddingBottom(): 0;
	}
	
	
	/*
	 *         SCHEDULE ITEMS METHODS         
	 */
	
	private void layoutScheduleItems() {
		// Same current-minus-new shifts as the header layouts, so items move together with their
		// headers.
		int dx = getCurrentViewport().getBegin().x - getNewViewport().getBegin().x;
		int dy = getCurrentViewport().getBegin().y - getNewViewport().getBegin().y;
        
        mLogger.debug("ScheduleView layoutScheduleItems, dx = " + dx + ", dy = " + dy);
		
		if (null == mScheduleItemsFrameLayout) {
			mLogger.debug("ScheduleView layoutScheduleItems creating new frame layout!");
			mScheduleItemsFrameLayout = new LinearLayout(mContext);
			ViewGroup.LayoutParams params = mScheduleItemsFrameLayout.getLayoutParams();
			if (params == null) {
				params = new ViewGroup.LayoutParams(
					getWidth() - getMeasuredRowHeaderTotalWidth(),
					getHeight() - getMeasuredColumnHeaderTotalHeight()
				);
			}
			addViewInLayout(mScheduleItemsFrameLayout, -1, params, true);
		}
		
		mLogger.debug("ScheduleView layoutScheduleItems mScheduleItemsFrameLayout remeasuring and laying out, child count = " + mScheduleItemsFrameLayout.getChildCount());
		mScheduleItemsFrameLayout.measure(
				MeasureSpec.makeMeasureSpec(getWidth() - getMeasuredRowHeaderTotalWidth(), MeasureSpec.EXACTLY), 
				MeasureSpec.makeMeasureSpec(getHeight() - getMeasuredColumnHeaderTotalHeight(), MeasureSpec.EXACTLY)
		);
		
		// Iterates over a copy of the adapter's item map taken at this point.
		HashMap<Coordinates2D, Object> items = new HashMap<Coordinates2D, Object>(mAdapter.getItems());
		// Every entry in the map is handed to fillScheduleItems on each layout pass, not only the
		// ones inside the viewport.
		fillScheduleItems(items);		
		
		positionScheduleItems(dx, dy);
		
		// Places the item strip below the column header band and right of the row header band.
		mScheduleItemsFrameLayout.layout(getMeasuredRowHeaderTotalWidth(), getMeasuredColumnHeaderTotalHeight(), getWidth(), getHeight());
	}
	
	/**
	 * Adds the accumulated offsets to each child's current left and top. Example: offset 0 with dx
	 * -120 gives offset -120, so a child at left 0 moves to -120.
	 */
	private void positionScheduleItems(int dx, int dy) {
    	if (mScheduleItemsFrameLayout.getChildCount() > 0 
    			&& (dx != 0 || dy != 0)) {
			mLogger.debug("ScheduleView positionScheduleItems dx = " + dx + ", dy = " + dy 
					+ ", mScheduleItemDisplayHorizontalOffset = " + mScheduleItemDisplayHorizontalOffset
					+ ", mScheduleItemDisplayVerticalOffset = " + mScheduleItemDisplayVerticalOffset);
			
	    	mScheduleItemDisplayVerticalOffset += dy;
	    	mScheduleItemDisplayHorizontalOffset += dx;
	    	int top;
	    	int left;
	    	for (int i = 0; i < mScheduleItemsFrameLayout.getChildCount(); i++) {
		        View child = mScheduleItemsFrameLayout.getChildAt(i);
		        top = child.getTop() + mScheduleItemDisplayVerticalOffset;
		        left =  child.getLeft() + mScheduleItemDisplayHorizontalOffset;
		        child.layout(left, top, left + child.getWidth(), top + child.getHeight());
		        
		        child.invalidate();
		        
		        mLogger.debug("ScheduleView positionScheduleItems for loop end left = " + left + ", top = " + top);
	    	}
	    }
	}
	
	
	/**
	 * Logical cells are 1-based: an item spans from the top-left of its minimum cell to the
	 * bottom-right of its maximum cell, in pixels relative to the item strip. Example: 100x50
	 * cells and cells (2,3) to (3,3) give (100,100) to (300,150).
	 */
	private void fillScheduleItems(HashMap<Coordinates2D, Object> items) {
		for (Map.Entry<Coordinates2D, Object> entry : items.entrySet()) {
			Point begin_logical = entry.getKey().getMinimumCoord();
			Point end_logical = entry.getKey().getMaximumCoord();
			
			Point begin_physical = new Point(
				(begin_logical.x-1) * getMeasuredColumnHeaderTotalWidth(), 
				(begin_logical.y-1) * getMeasuredRowHeaderTotalHeight()
			);
			Point end_physical = new Point(
				end_logical.x * getMeasuredColumnHeaderTotalWidth(),
				end_logical.y * getMeasuredRowHeaderTotalHeight()
			);
			
			// The adapter may return null, in which case measureAndAddChildView adds nothing and
			// returns false.
			View child = mAdapter.getView(entry.getKey(), mScheduleItemsFrameLayout);
			boolean added;
			added = measureAndAddChildView(child, -1, begin_physical, end_physical);
			if (added) {
				mLogger.debug("ScheduleView fillScheduleItems added item for coordinates begin = " + begin_logical.toString() + ", end = " + end_logical);
			} else {
				mLogger.warning("ScheduleView fillScheduleItems item for coordinates begin = " + begin_logical.toString() + ", end = " + end_logical + " NOT added, view null!");
			}
		}
    }
	
	/**
	 * LayoutParams default to the cell span when the view has none. Measurement uses AT_MOST the
	 * view size, but the final bounds come from the span inset by the child's padding. Example: 4
	 * px padding on the span above gives (104,104)-(296,146).
	 */
	private boolean measureAndAddChildView(
			View child, 
			int view_pos, 
			Point begin_physical, 
			Point end_physical
		) {
		
		boolean result = false;
		
		if (child != null) {
			
			LayoutParams params = child.getLayoutParams();
	        if(params == null) {
	        	params = new LayoutParams(
	        			end_physical.x - begin_physical.x, 
	        			end_physical.y - begin_physical.y
	        	);
	        }
			
	        // Avoids adding the same view twice when the adapter hands back one that is already in
	        // the strip.
	        if (null != mScheduleItemsFrameLayout && mScheduleItemsFrameLayout.indexOfChild(child) >= 0) {
	        	mLogger.warning("ScheduleView addAndMeasureRowHeaderChild child already found, removing");
	        	mScheduleItemsFrameLayout.removeView(child);
	        }

	        mScheduleItemsFrameLayout.addView(child, view_pos, params);
	        
	        child.measure(
	        	MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.AT_MOST), 
	        	MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.AT_MOST)
	        );
	        
	        child.layout(
	        	begin_physical.x + child.getPaddingLeft(), 
	        	begin_physical.y + child.getPaddingTop(), 
	        	end_physical.x - child.getPaddingRight(), 
	        	end_physical.y - child.getPaddingBottom());
	        
	        result = true;
	        
	        child.invalidate();
	        
	        mLogger.debug("ScheduleView measureAndAddChildView child.layout begin = " + begin_physical.toString() + ", end = " + end_physical.toString());
	        mLogger.debug("ScheduleView measureAndAddChildView child.params width = " + params.width + ", height = " + params.height);
		}
		
        return result;
	}


	/**
	 * super is not called, so children get no touch events through normal dispatch. Only the
	 * pressed state of the item under the event is set here, and the return value comes from the
	 * gesture detector.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// On release, move, scroll or hover exit, clear the pressed state of the item under the event
		if (ev.getAction() == MotionEvent.ACTION_UP ||
			ev.getAction() == MotionEvent.ACTION_CANCEL ||
			ev.getAction() == MotionEvent.ACTION_MOVE ||
			ev.getAction() == MotionEvent.ACTION_SCROLL ||
			ev.getAction() == MotionEvent.ACTION_HOVER_EXIT) {
				// Event coordinates are in this view's space; indexForView shifts child bounds by
				// the strip's position to match.
				int index = indexForView((int)ev.getX(), (int)ev.getY());
				if (index > -1) {
					// A non-negative index only comes back when the strip exists.
					mScheduleItemsFrameLayout.getChildAt(index).setPressed(false);
				}
		}
		else if (	ev.getAction() == MotionEvent.ACTION_DOWN ||
					ev.getAction() == MotionEvent.ACTION_HOVER_ENTER) {
			// The touch has been pressed
				int index = indexForView((int)ev.getX(), (int)ev.getY());
				if (index > -1) {
					mScheduleItemsFrameLayout.getChildAt(index).setPressed(true);
				}
		}  


		// Returning false for ACTION_DOWN would stop the rest of the gesture from reaching this
		// view.
		boolean handled = mGesture.onTouchEvent(ev);
		return handled;
	}
	
	private GestureDetector.OnGestureListener mOnGesture = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onDown(MotionEvent e) {
			// Delegates to the outer class so subclasses can override onDown and onFling.
			return ScheduleView.this.onDown(e);
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			return ScheduleView.this.onFling(e1, e2, velocityX, velocityY);
		}
		
	    @Override
	    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
	    	// Stops ancestors, such as a scrolling parent, from taking over the gesture once
	    	// dragging starts.
	    	getParent().requestDisallowInterceptTouchEvent(true);
	    	synchronized(ScheduleView.this)
	        {
	    		// distanceX is the previous X minus the current X, so dragging left grows mNextX.
	    		// The cast drops fractions, e.g. 2.7 becomes 2.
	    		mNextX += (int) distanceX;
	    		mNextY += (int) distanceY;
	        }
	        requestLayout();
	        return true;
	    }
	    
	    @Override
	    public boolean onSingleTapConfirmed(MotionEvent e) {
	    	// Returns true whenever the item strip exists, even when no child was hit; only the
	    	// first child containing the tap is handled.
	    	if (mScheduleItemsFrameLayout != null) {
		    	for (int i = 0; i < mScheduleItemsFrameLayout.getChildCount(); i++) {
		    		final View child = mScheduleItemsFrameLayout.getChildAt(i);
		    		if (isEventWithinView(e, child)) {
		    			mLogger.debug("ScheduleView onSingleTapConfirmed child left = " + child.getLeft() 
		    					+ ", top = " + child.getTop() + ", right = " + child.getRight() + ", bottom = " + child.getBottom());
		    			
		    			
		    			Point logical_begin = findLogicalDimensions(new Point(child.getLeft(), child.getTop()));
						Point logical_end = findLogicalDimensions(new Point(child.getRight(), child.getBottom()));
						Coordinates2D item_coords = new Coordinates2D(logical_begin, logical_end);
		    			
		    			// Fires the click
		    			if (mOnItemClicked != null) {
		    				mLogger.debug("ScheduleView onSingleTapConfirmed mOnItemClicked");
		    				// The adapter is told about the click before the listener; i is the
		    				// child's index in the strip and is also passed to getItemId.
		    				mAdapter.onClick(child);
		    				mOnItemClicked.onItemClick(ScheduleView.this, child, i, mAdapter.getItemId(i));
		    				
		    			}
		    			
		    			if (mOnItemSelected != null) {
		    				mLogger.debug("ScheduleView onSingleTapConfirmed mOnItemSelected");
		    			}
		    			
		    			// Bail out of the loop
		    			break;
		    		}
		    	}
		    	return true;
	    	}
	    	return false;
	    }
	    
	    @Override
	    public void onLongPress(MotionEvent e) {
	    	// Only the first child under the press fires the long-click listener.
	    	int viewCount = (mScheduleItemsFrameLayout != null) ? mScheduleItemsFrameLayout.getChildCount() : 0;
	    	for (int i = 0; i < viewCount; i++) {
	    		final View child = mScheduleItemsFrameLayout.getChildAt(i);
	    		if (isEventWithinView(e, child) && !isViewAHeader(child)) {
	    			if (mOnItemLongClicked != null) {
	    				mOnItemLongClicked.onItemLongClick(
	    					ScheduleView.this, 
	    					child, i, 
	    					mAdapter.getItemId(i)
	    				);
	    			}
	    			break;
	    		}
	    	}
	    }
	    
	    // Both the child's position and the event are in screen coordinates, so nesting and scroll
	    // offsets cancel out.
	    private boolean isEventWithinView(MotionEvent e, View child) {
	    	Rect viewRect = new Rect();
	        int[] childPosition = new int[2];
	        child.getLocationOnScreen(childPosition);
	        int left = childPosition[0];
	        int right = left + child.getWidth();
	        int top = childPosition[1];
	        int bottom = top + child.getHeight();
	        viewRect.set(left, top, right, bottom);
	        return viewRect.contains((int)e.getRawX(), (int)e.getRawY());
	    }
    	
	};
	
	/**
	 * Horizontal only: vertical velocity is 0 and the Y bounds are pinned to mNextY. X velocity is
	 * negated, so a leftward fling, which has negative velocity, raises the offset up to mMaxX.
	 */
	protected boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		synchronized(this) {
			mScroller.fling(mNextX, mNextY, (int)-velocityX, 0, 0, mMaxX, mNextY, mNextY);
		}
		requestLayout();
		
		return true;
	}

	/**
	 * A touch-down stops any fling; returning true keeps the rest of the gesture coming.
	 */
	protected boolean onDown(MotionEvent e) {
		mScroller.forceFinished(true);
		return true;
	}
	
	/**
	 * Returns the first child whose bounds, shifted into this view's space, contain the point, or
	 * -1. Example: strip at (80,40) and child (0,0)-(100,50) test against (80,40)-(180,90).
	 */
	private int indexForView(int x, int y) {
		int result = -1;
		Rect viewRect = new Rect();
		if (null != mScheduleItemsFrameLayout) {
			for (int i = 0; i < mScheduleItemsFrameLayout.getChildCount(); i++) {
				final View child = mScheduleItemsFrameLayout.getChildAt(i);
		        int left = child.getLeft();
		        int right = child.getRight();
		        int top = child.getTop();
		        int bottom = child.getBottom();
		        viewRect.set(left, top, right, bottom);
		        viewRect.offset(mScheduleItemsFrameLayout.getLeft(), mScheduleItemsFrameLayout.getTop());
		        if (viewRect.contains(x, y)) {
		        	result = i;
		        	break;
		        }
			}
		}
		
		return result;
	}
	
	public int getItemTemplate() {
		return mItemTemplate;
	}
	
	public int getColumnHeaderTemplate() {
		return mColumnHeaderTemplate;
	}
	
	public CELL_ALTERNATE_ON_TYPES getCellAlternateColorOn() {
		return mCellAlternateColorOn;
	}
	
	public COLUMN_HEADER_VALUE_TYPES getColumnHeaderValueType() {
		return mColumnHeaderValueType;
	}
	
	public int getRowHeaderTemplate() {
		return mRowHeaderTemplate;
	}
	
	public int getColumnHeaderLabelStep() {
		return mColumnHeaderLabelStep;
	}
	
	public String getColumnHeaderValueWidth() {
		return mColumnHeaderValueWidth;
	}
	
	
	/**
	 * Resource id from the unnamespaced attribute, 0 when absent.
	 */
	private static int getItemTemplate(Context context, AttributeSet attrs) {
		return attrs.getAttributeResourceValue(null, itemTemplate, 0);
	}
	
	private static int getColumnHeaderTemplate(Context context, AttributeSet attrs) {
		return attrs.getAttributeResourceValue(null, columnHeaderTemplate, 0);
	}
	
	private static int getRowHeaderTemplate(Context context, AttributeSet attrs) {
		return attrs.getAttributeResourceValue(null, rowHeaderTemplate, 0);
	}
	
	private static String getColumnHeaderValueType(Context context, AttributeSet attrs) {
		// Null when the attribute is absent.
		return attrs.getAttributeValue(null, columnHeaderValueType);
	}
	
	private static String getColumnHeaderValueWidth(Context context, AttributeSet attrs) {
		return attrs.getAttributeValue(null, columnHeaderValueWidth);
	}
	
	private static int getColumnHeaderLabelStep(Context context, AttributeSet attrs) {
		// 1 when the attribute is absent.
		return attrs.getAttributeIntValue(null, columnHeaderLabelStep, 1);
	}

	/**
	 * Returns the stored object itself, not a copy.
	 */
	public Coordinates2D getCurrentViewport() {
    	return mCurrentViewport;
    }
	
	public Coordinates2D getNewViewport() {
    	return mNewViewport;
    }
	
}
