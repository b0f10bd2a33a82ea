// Stand-in for recyclerview-v7's GridLayoutManager: only the members this project calls. Each line
// across the orientation has spanCount equal spans; an item takes the spans its SpanSizeLookup
// gives (one by default) and goes to the next line when the current one has too few left.
package android.support.v7.widget;

import android.content.Context;

public class GridLayoutManager extends LinearLayoutManager {

    private final int spanCount;
    private SpanSizeLookup spanSizeLookup;

    public GridLayoutManager(Context context, int spanCount) {
        this(context, spanCount, VERTICAL, false);
    }

    public GridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        this.spanCount = spanCount;
    }

    public void setSpanSizeLookup(SpanSizeLookup spanSizeLookup) {
        this.spanSizeLookup = spanSizeLookup;
    }

    @Override
    int getSpanCount() {
        return spanCount;
    }

    @Override
    int getSpanSize(int position) {
        return spanSizeLookup != null ? spanSizeLookup.getSpanSize(position) : 1;
    }

    public abstract static class SpanSizeLookup {
        public abstract int getSpanSize(int position);
    }
}
