// Stand-in for recyclerview-v7's RecyclerView (no registry here serves it): only the members this
// project calls. Every item of the adapter gets a ViewHolder whose view stays attached; the
// LayoutManager places them in lines and the view scrolls over them (drag or scrollToPosition),
// reporting each scroll to its OnScrollListeners.
package android.support.v7.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends ViewGroup {

    public static final int NO_POSITION = -1;
    public static final long NO_ID = -1;

    private Adapter adapter;
    private LayoutManager layout;
    private List<ViewHolder> holders = new ArrayList<ViewHolder>();
    private boolean dataSetChanged;
    private final List<ItemDecoration> decorations = new ArrayList<ItemDecoration>();
    private final State state = new State();
    private OnScrollListener scrollListener;
    private final List<OnScrollListener> scrollListeners = new ArrayList<OnScrollListener>();
    private int contentWidth;
    private int contentHeight;
    private final int touchSlop;
    private float lastX;
    private float lastY;
    private boolean dragging;

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setLayoutManager(LayoutManager layout) {
        if (this.layout != null) {
            this.layout.recyclerView = null;
        }
        this.layout = layout;
        if (layout != null) {
            layout.recyclerView = this;
        }
        requestLayout();
    }

    public LayoutManager getLayoutManager() {
        return layout;
    }

    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.views.remove(this);
            for (ViewHolder holder : holders) {
                this.adapter.onViewRecycled(holder);
            }
        }
        holders = new ArrayList<ViewHolder>();
        removeAllViews();
        this.adapter = adapter;
        if (adapter != null) {
            adapter.views.add(this);
        }
        dataSetChanged = true;
        requestLayout();
    }

    public Adapter getAdapter() {
        return adapter;
    }

    public void addItemDecoration(ItemDecoration decoration) {
        decorations.add(decoration);
        for (ViewHolder holder : holders) {
            holder.insets = null;
        }
        requestLayout();
    }

    public void setOnScrollListener(OnScrollListener listener) {
        scrollListener = listener;
    }

    public void addOnScrollListener(OnScrollListener listener) {
        scrollListeners.add(listener);
    }

    public void scrollToPosition(int position) {
        if (layout != null) {
            layout.scrollToPosition(position);
        }
    }

    void onDataSetChanged() {
        dataSetChanged = true;
        requestLayout();
    }

    void onItemChanged(int position) {
        if (position < holders.size()) {
            holders.get(position).needsBind = true;
            requestLayout();
        }
    }

    // Gives each adapter position a holder (reusing old ones of the same view type) and binds
    // the ones whose data changed.
    private void updateHolders() {
        if (adapter == null) {
            return;
        }
        if (dataSetChanged) {
            dataSetChanged = false;
            List<ViewHolder> old = holders;
            holders = new ArrayList<ViewHolder>();
            removeAllViewsInLayout();
            for (int position = 0; position < adapter.getItemCount(); position++) {
                int type = adapter.getItemViewType(position);
                long id = adapter.hasStableIds ? adapter.getItemId(position) : NO_ID;
                ViewHolder holder = takeHolder(old, type, id);
                if (holder == null && id != NO_ID) {
                    holder = takeHolder(old, type, NO_ID);
                }
                if (holder == null) {
                    holder = adapter.onCreateViewHolder(this, type);
                    holder.itemViewType = type;
                }
                holder.itemId = id;
                holder.needsBind = true;
                holders.add(holder);
                ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
                if (!(params instanceof MarginLayoutParams)) {
                    params = params == null ? new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT) : new MarginLayoutParams(params);
                }
                addViewInLayout(holder.itemView, -1, params, true);
            }
            for (ViewHolder holder : old) {
                adapter.onViewRecycled(holder);
            }
        }
        for (int position = 0; position < holders.size(); position++) {
            ViewHolder holder = holders.get(position);
            if (holder.needsBind) {
                adapter.onBindViewHolder(holder, position);
                holder.needsBind = false;
                holder.insets = null;
            }
        }
    }

    private static ViewHolder takeHolder(List<ViewHolder> holders, int type, long id) {
        for (int i = 0; i < holders.size(); i++) {
            ViewHolder holder = holders.get(i);
            if (holder.itemViewType == type && (id == NO_ID || holder.itemId == id)) {
                return holders.remove(i);
            }
        }
        return null;
    }

    List<ViewHolder> getHolders() {
        return holders;
    }

    // The offsets all item decorations ask around the holder's view.
    Rect getInsets(ViewHolder holder) {
        if (holder.insets == null) {
            holder.insets = new Rect();
            Rect offsets = new Rect();
            for (ItemDecoration decoration : decorations) {
                offsets.set(0, 0, 0, 0);
                decoration.getItemOffsets(offsets, holder.itemView, this, state);
                holder.insets.left += offsets.left;
                holder.insets.top += offsets.top;
                holder.insets.right += offsets.right;
                holder.insets.bottom += offsets.bottom;
            }
        }
        return holder.insets;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        if (layout == null) {
            super.onMeasure(widthSpec, heightSpec);
            return;
        }
        updateHolders();
        int[] content = layout.measureItems(this, widthSpec, heightSpec);
        contentWidth = content[0];
        contentHeight = content[1];
        setMeasuredDimension(resolveSize(contentWidth, widthSpec), resolveSize(contentHeight, heightSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (layout == null) {
            return;
        }
        for (ViewHolder holder : holders) {
            View child = holder.itemView;
            child.layout(holder.left, holder.top, holder.left + child.getMeasuredWidth(), holder.top + child.getMeasuredHeight());
        }
        int target = layout.pendingScrollPosition;
        layout.pendingScrollPosition = NO_POSITION;
        int dx = 0;
        int dy = 0;
        if (target >= 0 && target < holders.size()) {
            ViewHolder holder = holders.get(target);
            View child = holder.itemView;
            MarginLayoutParams params = (MarginLayoutParams) child.getLayoutParams();
            Rect insets = getInsets(holder);
            if (layout.canScrollVertically()) {
                dy = distanceToShow(child.getTop() - insets.top - params.topMargin, child.getBottom() + insets.bottom + params.bottomMargin,
                        getScrollY() + getPaddingTop(), getScrollY() + getHeight() - getPaddingBottom());
            } else {
                dx = distanceToShow(child.getLeft() - insets.left - params.leftMargin, child.getRight() + insets.right + params.rightMargin,
                        getScrollX() + getPaddingLeft(), getScrollX() + getWidth() - getPaddingRight());
            }
        }
        // also brings the scroll back within the content when it got shorter
        scrollContentBy(dx, dy);
    }

    // The least scroll that shows [start, end] inside [viewStart, viewEnd] (its start first).
    private static int distanceToShow(int start, int end, int viewStart, int viewEnd) {
        if (start < viewStart || end - start > viewEnd - viewStart) {
            return start - viewStart;
        }
        return end > viewEnd ? end - viewEnd : 0;
    }

    @Override
    protected int computeHorizontalScrollRange() {
        return layout != null && layout.canScrollHorizontally() ? contentWidth : super.computeHorizontalScrollRange();
    }

    @Override
    protected int computeVerticalScrollRange() {
        return layout != null && layout.canScrollVertically() ? contentHeight : super.computeVerticalScrollRange();
    }

    private void scrollContentBy(int dx, int dy) {
        int oldX = getScrollX();
        int oldY = getScrollY();
        int x = Math.max(0, Math.min(oldX + dx, computeHorizontalScrollRange() - getWidth()));
        int y = Math.max(0, Math.min(oldY + dy, computeVerticalScrollRange() - getHeight()));
        if (x == oldX && y == oldY) {
            return;
        }
        scrollTo(x, y);
        if (scrollListener != null) {
            scrollListener.onScrolled(this, x - oldX, y - oldY);
        }
        for (OnScrollListener listener : new ArrayList<OnScrollListener>(scrollListeners)) {
            listener.onScrolled(this, x - oldX, y - oldY);
        }
    }

    boolean showsItem(View child) {
        return child.getRight() > getScrollX() + getPaddingLeft()
                && child.getLeft() < getScrollX() + getWidth() - getPaddingRight()
                && child.getBottom() > getScrollY() + getPaddingTop()
                && child.getTop() < getScrollY() + getHeight() - getPaddingBottom();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (layout == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                startDragIfMoved(event);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (layout == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                startDragIfMoved(event);
                if (dragging) {
                    int dx = layout.canScrollHorizontally() ? Math.round(lastX - event.getX()) : 0;
                    int dy = layout.canScrollVertically() ? Math.round(lastY - event.getY()) : 0;
                    lastX -= dx;
                    lastY -= dy;
                    scrollContentBy(dx, dy);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        return true;
    }

    private void startDragIfMoved(MotionEvent event) {
        if (dragging) {
            return;
        }
        float moved = layout.canScrollVertically() ? lastY - event.getY() : lastX - event.getX();
        int direction = moved > 0 ? 1 : -1;
        boolean canScroll = layout.canScrollVertically() ? canScrollVertically(direction) : canScrollHorizontally(direction);
        if (Math.abs(moved) > touchSlop && canScroll) {
            dragging = true;
            lastX = event.getX();
            lastY = event.getY();
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        private final List<RecyclerView> views = new ArrayList<RecyclerView>();
        private boolean hasStableIds;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public long getItemId(int position) {
            return NO_ID;
        }

        // With stable ids a holder goes back to the item with its id when the data set changes.
        public void setHasStableIds(boolean hasStableIds) {
            this.hasStableIds = hasStableIds;
        }

        public void onViewRecycled(VH holder) {
        }

        public final void notifyDataSetChanged() {
            for (RecyclerView view : views) {
                view.onDataSetChanged();
            }
        }

        public final void notifyItemChanged(int position) {
            for (RecyclerView view : views) {
                view.onItemChanged(position);
            }
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;
        int itemViewType;
        long itemId = NO_ID;
        boolean needsBind = true;
        Rect insets;
        int left;
        int top;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }

    public abstract static class LayoutManager {
        RecyclerView recyclerView;
        int pendingScrollPosition = NO_POSITION;

        // Measures every item view and gives each holder its place (left, top); returns the
        // width and height of the whole content, padding included.
        abstract int[] measureItems(RecyclerView view, int widthSpec, int heightSpec);

        public boolean canScrollHorizontally() {
            return false;
        }

        public boolean canScrollVertically() {
            return false;
        }

        // The number of item views at least partly inside the view.
        public int getChildCount() {
            int count = 0;
            if (recyclerView != null) {
                for (ViewHolder holder : recyclerView.holders) {
                    if (recyclerView.showsItem(holder.itemView)) {
                        count++;
                    }
                }
            }
            return count;
        }

        public int getItemCount() {
            return recyclerView != null && recyclerView.adapter != null ? recyclerView.adapter.getItemCount() : 0;
        }

        // Scrolls, at the next layout, the least that shows the item at position.
        public void scrollToPosition(int position) {
            pendingScrollPosition = position;
            if (recyclerView != null) {
                recyclerView.requestLayout();
            }
        }
    }

    public abstract static class OnScrollListener {
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }
    }

    public abstract static class ItemDecoration {
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
            outRect.set(0, 0, 0, 0);
        }
    }

    // Passed to ItemDecoration.getItemOffsets; the project reads nothing from it.
    public static class State {
    }
}
