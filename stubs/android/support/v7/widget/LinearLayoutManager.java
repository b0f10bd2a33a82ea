// Stand-in for recyclerview-v7's LinearLayoutManager: only the members this project calls. Lays
// every item out one after the other, down (VERTICAL) or across (HORIZONTAL); GridLayoutManager
// puts several items on a line through getSpanCount/getSpanSize.
package android.support.v7.widget;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;

import java.util.List;

public class LinearLayoutManager extends RecyclerView.LayoutManager {

    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    private int orientation;

    public LinearLayoutManager(Context context) {
        this(context, VERTICAL, false);
    }

    // reverseLayout: the project always passes false, so items run from the start edge.
    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        this.orientation = orientation;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
        if (recyclerView != null) {
            recyclerView.requestLayout();
        }
    }

    @Override
    public boolean canScrollHorizontally() {
        return orientation == HORIZONTAL;
    }

    @Override
    public boolean canScrollVertically() {
        return orientation == VERTICAL;
    }

    public int findFirstVisibleItemPosition() {
        if (recyclerView == null) {
            return RecyclerView.NO_POSITION;
        }
        List<RecyclerView.ViewHolder> holders = recyclerView.getHolders();
        for (int position = 0; position < holders.size(); position++) {
            if (recyclerView.showsItem(holders.get(position).itemView)) {
                return position;
            }
        }
        return RecyclerView.NO_POSITION;
    }

    int getSpanCount() {
        return 1;
    }

    int getSpanSize(int position) {
        return 1;
    }

    @Override
    int[] measureItems(RecyclerView view, int widthSpec, int heightSpec) {
        boolean vertical = orientation == VERTICAL;
        int crossSpec = vertical ? widthSpec : heightSpec;
        int crossPadding = vertical ? view.getPaddingLeft() + view.getPaddingRight() : view.getPaddingTop() + view.getPaddingBottom();
        int spanCount = getSpanCount();
        int spanLength = Math.max(0, View.MeasureSpec.getSize(crossSpec) - crossPadding) / spanCount;
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

        int lineStart = 0;
        int lineLength = 0;
        int lineCross = 0;
        int usedSpans = 0;
        int maxCross = 0;
        List<RecyclerView.ViewHolder> holders = view.getHolders();
        for (int position = 0; position < holders.size(); position++) {
            RecyclerView.ViewHolder holder = holders.get(position);
            View child = holder.itemView;
            MarginLayoutParams params = (MarginLayoutParams) child.getLayoutParams();
            Rect insets = view.getInsets(holder);
            int spans = getSpanSize(position);
            if (usedSpans > 0 && usedSpans + spans > spanCount) {
                lineStart += lineLength;
                lineLength = 0;
                lineCross = 0;
                usedSpans = 0;
            }
            int crossAt = spanLength > 0 ? usedSpans * spanLength : lineCross;
            int crossLimit = View.MeasureSpec.makeMeasureSpec(spans * spanLength, View.MeasureSpec.getMode(crossSpec));
            int horizontalUsed = insets.left + insets.right + params.leftMargin + params.rightMargin;
            int verticalUsed = insets.top + insets.bottom + params.topMargin + params.bottomMargin;
            if (vertical) {
                child.measure(ViewGroup.getChildMeasureSpec(crossLimit, horizontalUsed, params.width),
                        ViewGroup.getChildMeasureSpec(unspecified, verticalUsed, params.height));
                holder.left = view.getPaddingLeft() + crossAt + insets.left + params.leftMargin;
                holder.top = view.getPaddingTop() + lineStart + insets.top + params.topMargin;
            } else {
                child.measure(ViewGroup.getChildMeasureSpec(unspecified, horizontalUsed, params.width),
                        ViewGroup.getChildMeasureSpec(crossLimit, verticalUsed, params.height));
                holder.left = view.getPaddingLeft() + lineStart + insets.left + params.leftMargin;
                holder.top = view.getPaddingTop() + crossAt + insets.top + params.topMargin;
            }
            int width = child.getMeasuredWidth() + horizontalUsed;
            int height = child.getMeasuredHeight() + verticalUsed;
            lineLength = Math.max(lineLength, vertical ? height : width);
            lineCross = crossAt + (vertical ? width : height);
            maxCross = Math.max(maxCross, lineCross);
            usedSpans += spans;
        }
        int length = lineStart + lineLength;
        if (vertical) {
            return new int[] { maxCross + crossPadding, length + view.getPaddingTop() + view.getPaddingBottom() };
        }
        return new int[] { length + view.getPaddingLeft() + view.getPaddingRight(), maxCross + crossPadding };
    }
}
