/*
 * Provides a bindable RecyclerView for photo galleries. Click, long-click and scroll commands and
 * the view binder are set from outside; the first setItemsSource call builds the adapter. It picks
 * a template selector from XML attributes and, for a photo gallery selector, passes the
 * orientation of the layout manager given through setLayout to both the selector and the adapter.
 * Later calls only replace the item list. Click handlers map an adapter position back to the
 * current item list and run the matching command when it accepts the item.
 */
package com.renrovo.pocket.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import com.renrovo.commons.binding.interfaces.IBindableView;
import com.renrovo.commons.binding.interfaces.ICommand;
import com.renrovo.commons.binding.interfaces.IViewBinder;
import com.renrovo.pocket.olympics.R;
import com.renrovo.pocket.selectors.PhotoGalleryTemplateSelector;
import com.renrovo.tdmf.DefaultTemplateSelector;
import com.renrovo.tdmf.interfaces.ITemplateSelector;

import java.util.List;

public class BindableBasePhotoGallery extends RecyclerView implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, IBindableView {
    protected IViewBinder viewBinder;
    private ICommand onClick = ICommand.empty;
    private ICommand onLongClick = ICommand.empty;
    protected ICommand onScroll = ICommand.empty;
    /**
     * Kept separately from RecyclerView's own manager; getLayoutManager returns this field, which
     * only setLayout assigns.
     */
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Passed to the adapter; stays at its default unless a LinearLayoutManager was set before the
     * first setItemsSource.
     */
    private int orientation;

    protected Context context;
    protected AttributeSet attrs;
    protected BindableRecyclerViewPhotoGalleryAdapter adapter;

    protected GestureDetector gestureDetector;

    private boolean insertDividerPadding;

    public BindableBasePhotoGallery(Context context) {
        super(context);
    }

    public BindableBasePhotoGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The attribute set is kept because setItemsSource reads the itemTemplate and
        // templateSelector attributes from it later.
        this.attrs = attrs;
        this.context = context;
        try {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BindableListRecyclerView);
            // Defaults to false when the attribute is missing or reading the styled attributes
            // throws.
            this.insertDividerPadding = a.getBoolean(R.styleable.BindableListRecyclerView_insert_divider, false);
            a.recycle();
        } catch (Exception ignore) {
        }
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return this.layoutManager;
    }

    protected void setLayout(RecyclerView.LayoutManager m) {
        this.layoutManager = m;
    }

    protected boolean shallInsertDividerPadding() {
        return insertDividerPadding;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With a gesture detector, touches are intercepted only when both RecyclerView and the
        // detector agree; because of &&, the detector sees the event only when RecyclerView
        // already wants to intercept.
        return gestureDetector != null ?
                super.onInterceptTouchEvent(ev) && gestureDetector.onTouchEvent(ev) :
                super.onInterceptTouchEvent(ev);
    }

    @Override
    public IViewBinder getViewBinder() {
        return viewBinder;
    }

    @Override
    public void setViewBinder(IViewBinder binder) {
        this.viewBinder = binder;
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

    /**
     * The template selector and orientation are decided only on the first call; later calls reuse
     * the same adapter and only swap items.
     */
    public void setItemsSource(List<?> value) {
        if (adapter == null) {
            ITemplateSelector<Object> templateSelector;
            // An explicit itemTemplate layout wins; otherwise the templateSelector attribute names
            // an object that the view binder looks up.
            if (hasItemTemplate(attrs))
                templateSelector = new DefaultTemplateSelector(getItemTemplate(attrs));
            else
                templateSelector = (ITemplateSelector)getViewBinder().find(getTemplateSelector(attrs));
            // Only a photo gallery selector gets the orientation; for example, a horizontal
            // LinearLayoutManager sets the selector's flag and stores HORIZONTAL, so items use the
            // horizontal single-image layout.
            if (templateSelector != null && templateSelector instanceof PhotoGalleryTemplateSelector) {
                if (layoutManager instanceof LinearLayoutManager) {
                    if (((LinearLayoutManager)layoutManager).getOrientation() == LinearLayoutManager.HORIZONTAL) {
                        ((PhotoGalleryTemplateSelector)templateSelector).setIsHorizontal(true);
                        orientation = LinearLayoutManager.HORIZONTAL;
                    } else {
                        orientation = LinearLayoutManager.VERTICAL;
                    }
                }
            }
            adapter = new BindableRecyclerViewPhotoGalleryAdapter(getContext(), getViewBinder(), templateSelector, orientation);
            adapter.setItemsSource(value);
            this.setAdapter(adapter);
        } else
            adapter.setItemsSource(value);
    }

    public List<?> getItemsSource(){
        // Returns null while no adapter exists or the adapter has no items.
        return adapter != null && adapter.getItemsSource() != null ?
                adapter.getItemsSource() : null;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is used as an index into the current item list.
        final Object parameter = getItemsSource().get(position);
        boolean handled = false;
        // The event counts as handled only when a command is set and accepts the item.
        if(onLongClick != null && onLongClick.canExecute(parameter)) {
            onLongClick.execute(parameter);
            handled = true;
        }
        return handled;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final Object parameter = getItemsSource().get(position);
        // Clicks run the command only when the layout manager can scroll vertically, so a gallery
        // that scrolls only horizontally does not run onClick here.
        if (layoutManager.canScrollVertically() && onClick != null && onClick.canExecute(parameter)) {
            onClick.execute(parameter);
        }
    }

    protected static boolean hasItemTemplate(AttributeSet attrs) {
        int templateID = getItemTemplate(attrs);
        // A resource value of 0 means the itemTemplate attribute is absent.
        return templateID != 0;
    }

    protected static int getItemTemplate(AttributeSet attrs) {
        // Read with a null namespace, so the attribute is written without a prefix in the layout
        // XML.
        return attrs.getAttributeResourceValue(null, "itemTemplate", 0);
    }

    protected static String getTemplateSelector(AttributeSet attrs) {
        return attrs.getAttributeValue(null, "templateSelector");
    }

}
