/*
 * ListView counterpart of the bindable list. The constructor makes the view its own click,
 * long-click and scroll listener. The first setItemsSource creates a BindableListAdapter with a
 * template selector taken from XML attributes, and later calls only swap the list. Click commands
 * receive the item at the touched position, and Picasso requests tagged with this view's tag are
 * paused while flinging. The scroll command runs whenever the end of the list is visible, and
 * subclasses may set gestureDetector to restrict touch interception.
 */
package com.renrovo.tdmf.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.renrovo.commons.binding.interfaces.IBindableView;
import com.renrovo.commons.binding.interfaces.ICommand;
import com.renrovo.commons.binding.interfaces.IViewBinder;
import com.renrovo.tdmf.DefaultTemplateSelector;
import com.renrovo.tdmf.interfaces.ITemplateSelector;
import com.squareup.picasso.Picasso;

import java.util.List;

// ListView with data binding support and Picasso integration
public class BindableListView extends ListView
        implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener, AdapterView.OnItemLongClickListener, IBindableView {

    private ICommand onClick = ICommand.empty;
    private ICommand onLongClick = ICommand.empty;
    private ICommand onScroll = ICommand.empty;
    protected BindableListAdapter adapter;
    protected IViewBinder viewBinder;
    protected GestureDetector gestureDetector;

    protected AttributeSet attrs;
    protected Context context;

    public BindableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.attrs = attrs;
        this.context = context;
        setOnItemClickListener(this);
        setOnItemLongClickListener(this);
        setOnScrollListener(this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With a detector, the list intercepts only if both agree. The detector sees the event
        // only after super returned true, because && short-circuits.
        return (gestureDetector != null)
                ? super.onInterceptTouchEvent(ev) && gestureDetector.onTouchEvent(ev)
                : super.onInterceptTouchEvent(ev);
    }

    @Override
    public IViewBinder getViewBinder() {
        return viewBinder;
    }

    public void setViewBinder(IViewBinder value) {
        viewBinder = value;
    }


    public ICommand getClick() {
        return onClick;
    }

    public void setClick(ICommand value) {
            onClick = value;
    }

    public ICommand getScroll() {
        return onScroll;
    }

    public void setScroll(ICommand value) {
        onScroll = value;
    }

    public ICommand getLongClick() {
        return onLongClick;
    }

    public void setLongClick(ICommand value) {
        onLongClick = value;
    }

    public void setItemsSource(List<?> value) {
        if (adapter == null) {
            // An itemTemplate attribute wins; otherwise the named templateSelector is found
            // through the view binder, which must then already be set.
            ITemplateSelector selector = hasItemTemplate(attrs)
                ? new DefaultTemplateSelector(getItemTemplate(attrs))
                : (ITemplateSelector) getViewBinder().find(getTemplateSelector(attrs));
            adapter = new BindableListAdapter(getContext(), getViewBinder(), selector);
            adapter.setItemsSource(value);
            setAdapter(adapter);
        } else {
            adapter.setItemsSource(value);
        }
    }

    public List<?> getItemsSource() {
        return adapter != null ? adapter.getItemsSource() : null;
    }

    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {

        // Returns true, consuming the event, only when the command accepted and ran for that item.
        boolean shouldConsumeEvent = false;
        // Assumes an adapter exists, since getItemsSource returns null before the first
        // setItemsSource.
        Object parameter = getItemsSource().get(i);
        if (onLongClick != null && onLongClick.canExecute(parameter)) {
            onLongClick.execute(parameter);
            shouldConsumeEvent = true;
        }

        return shouldConsumeEvent;
    }

    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Object parameter = getItemsSource().get(i);
        if (onClick != null && onClick.canExecute(parameter))
            onClick.execute(parameter);
    }

    @Override
    @SuppressWarnings("UnnecessaryLocalVariable")
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // pause image loading while the list is flinging
        Picasso picasso = Picasso.with(context);
        // Idle and touch scrolling resume loading, so only SCROLL_STATE_FLING pauses it; the tag
        // must be the one the image requests were made with.
        if (scrollState == OnScrollListener.SCROLL_STATE_IDLE || scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL)
            picasso.resumeTag(this.getTag());
        else
            picasso.pauseTag(this.getTag());
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // run the scroll command once the end of a non-empty list is visible

        if (onScroll != null && adapter != null && adapter.getCount() > 0) {
            // Example: with 15 as the first visible item, 5 visible and 20 in total, 20 >= 20, so
            // the command runs. ListView calls onScroll repeatedly, so canExecute is the only
            // guard against repeated runs.
            int lastVisibleItem = firstVisibleItem + visibleItemCount;
            if(lastVisibleItem >= totalItemCount) {
                if (totalItemCount>0 && onScroll.canExecute(null))
                    onScroll.execute(null);
            }
        }
    }

    protected static boolean hasItemTemplate(AttributeSet attrs) {
        return getItemTemplate(attrs) != 0;
    }

    protected static int getItemTemplate(AttributeSet attrs) {
        // Read with no namespace; 0 means the attribute is absent.
        return attrs.getAttributeResourceValue(null, "itemTemplate", 0);
    }

    protected static String getTemplateSelector(AttributeSet attrs) {
        return attrs.getAttributeValue(null, "templateSelector");
    }
}
