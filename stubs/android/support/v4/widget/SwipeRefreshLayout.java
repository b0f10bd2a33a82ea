// Stand-in for support-v4's SwipeRefreshLayout (newer than the r7 jar here): only the members this
// project calls. A FrameLayout around one scrolling child: pulling down while the child is at its
// top shows a spinning indicator and calls the OnRefreshListener; setRefreshing(false) hides it.
package android.support.v4.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class SwipeRefreshLayout extends FrameLayout {

    private static final int PULL_TO_REFRESH_DP = 64;

    private final ProgressBar indicator;
    private final int touchSlop;
    private final int pullToRefresh;
    private OnRefreshListener listener;
    private float downY;
    private boolean pulling;

    public interface OnRefreshListener {
        void onRefresh();
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        pullToRefresh = (int) (PULL_TO_REFRESH_DP * getResources().getDisplayMetrics().density);
        indicator = new ProgressBar(context);
        indicator.setVisibility(GONE);
        addView(indicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    // The indicator spins in the first colour.
    public void setColorSchemeResources(int... colorResIds) {
        indicator.setIndeterminateTintList(ColorStateList.valueOf(getContext().getColor(colorResIds[0])));
    }

    public void setRefreshing(boolean refreshing) {
        indicator.setVisibility(refreshing ? VISIBLE : GONE);
        if (refreshing) {
            indicator.bringToFront();
        }
    }

    public boolean canChildScrollUp() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != indicator) {
                return child.canScrollVertically(-1);
            }
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return trackPull(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean tracking = trackPull(event);
        return tracking || event.getActionMasked() == MotionEvent.ACTION_DOWN;
    }

    // True while the finger pulls down from the child's top; a long enough pull starts a refresh.
    private boolean trackPull(MotionEvent event) {
        if (indicator.getVisibility() == VISIBLE || canChildScrollUp()) {
            pulling = false;
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                pulling = pulling || event.getY() - downY > touchSlop;
                break;
            case MotionEvent.ACTION_UP:
                if (pulling && event.getY() - downY > pullToRefresh) {
                    setRefreshing(true);
                    if (listener != null) {
                        listener.onRefresh();
                    }
                }
                pulling = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                pulling = false;
                break;
        }
        return pulling;
    }
}
