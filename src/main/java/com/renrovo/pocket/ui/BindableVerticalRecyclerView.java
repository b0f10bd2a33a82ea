/*
 * Vertical list view that reads divider settings from XML attributes, lays its items out with a
 * LinearLayoutManager and fires the scroll command when the end of the list comes into view, for
 * paged loading. setItemsSource builds the adapter on its first call and reuses it afterwards. The
 * template selector comes from the itemTemplate attribute or, if that is absent, from a selector
 * looked up by name through the view binder, so the view binder must be set before the first items
 * source. After each new source the list scrolls to the adapter's current position. Click and
 * long-click commands reach the adapter only once it exists.
 */
package com.renrovo.pocket.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.renrovo.commons.binding.interfaces.ICommand;
import com.renrovo.commons.binding.interfaces.IViewBinder;
import com.renrovo.pocket.olympics.R;
import com.renrovo.tdmf.DefaultTemplateSelector;
import com.renrovo.tdmf.interfaces.ITemplateSelector;
import com.renrovo.tdmf.ui.BindableListRecyclerView;

import java.util.List;

public class BindableVerticalRecyclerView extends BindableListRecyclerView {

    protected Context context;
    protected AttributeSet attrs;
    private boolean matchParentWidth;
    private int dividerHeight;
    private int dividerPosition;
    private final TypedArray styledAttributes;
    private int pastVisiblesItems;
    private int visibleItemCount;
    private int totalItemCount;
    private final LinearLayoutManager layoutManager;
    /**
     * True while a load request may fire. It is cleared when onScroll runs and set again only
     * after the item count changes, so each new page is requested once.
     */
    private boolean loading = true;
    private int previousTotal;
    private final String TAG = BindableVerticalRecyclerView.class.getSimpleName();
    /**
     * -1 means no item is selected.
     */
    private int selectedItem = -1;

    public BindableVerticalRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs, true);

        this.attrs = attrs;
        this.context = context;

        styledAttributes = this.context.obtainStyledAttributes(attrs,
                R.styleable.BindableVerticalRecyclerView);

        // If reading throws, only dividerHeight is reset to 0, which disables the sized divider.
        // The finally block recycles the TypedArray in every case.
        try {
            dividerHeight = styledAttributes.getDimensionPixelSize(R.styleable
                    .BindableVerticalRecyclerView_dividerHeight, 0);
            dividerPosition = styledAttributes.getInt(R.styleable
                    .BindableVerticalRecyclerView_dividerPosition, 0);
            matchParentWidth = styledAttributes.getBoolean(R.styleable
                    .BindableVerticalRecyclerView_matchParentWidth, true);
        } catch (Exception e) {
            dividerHeight = 0;
        } finally {
            styledAttributes.recycle();
        }

        layoutManager = new LinearLayoutManager(context);
        setLayoutManager(layoutManager);
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView,
                                   int dx, int dy) {

                // These three values are read on every scroll event and feed the end-of-list test
                // below.
                visibleItemCount = layoutManager.getChildCount();
                totalItemCount = layoutManager.getItemCount();
                pastVisiblesItems = layoutManager.findFirstVisibleItemPosition();
                refreshAdverting(dy, dx);

                // Allow a new request once the item count has changed
                if (!loading && totalItemCount != previousTotal) {
                    loading = true;
                }

                // Request more items once the end of the list is reached
                if (loading) {

                    // Example: with 5 rows on screen, the first visible at position 15 and 20
                    // items in total, 5 + 15 >= 20, so one request is sent.
                    if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                        loading = false;
                        // Storing the count here means a new request is allowed only after a later
                        // scroll sees a different total.
                        previousTotal = totalItemCount;
                        onScroll.execute(null);
                    }
                }
            }
        });
        // A sized, positional divider is added only when the dividerHeight attribute is greater
        // than 0.
        if (dividerHeight > 0)
            addItemDecoration(attrs);
        // The theme's list divider can be added as well, on top of the sized one.
        if (shallInsertDividerPadding() )
            addItemDecoration(new DividerItemDecoration(context));
    }


    @Override
    public IViewBinder getViewBinder() {
        return viewBinder;
    }

    @Override
    public void setViewBinder(IViewBinder viewBinder) {
        this.viewBinder = viewBinder;
    }

    @Override
    public ICommand getScroll() {
        return onScroll;
    }

    @Override
    public void setScroll(ICommand value) {
        this.onScroll = value;
    }

    @Override
    public void setItemsSource(List<?> value) {
        if (adapter == null) {
            // An itemTemplate layout id wins. Otherwise the templateSelector attribute names an
            // object that the view binder looks up and that is cast to a selector.
            final ITemplateSelector templateSelector = hasItemTemplate(attrs) ? new DefaultTemplateSelector(getItemTemplate(attrs)) : (ITemplateSelector) getViewBinder().find(getTemplateSelector(attrs));
            // The adapter is created only once, with the view binder as it is at that moment.
            // Later calls only swap its items.
            adapter = new BindableRecyclerViewAdapter(getContext(), getViewBinder(), templateSelector, false, false, 0);
            adapter.setItemsSource(value);
            setAdapter(adapter);
        } else {
            adapter.setItemsSource(value);
        }
        // Runs after both branches, so each new source brings the adapter's current position into
        // view.
        updateSelectedItemVisibility();
    }


    /**
     * Reads the adapter's current position and scrolls to it. Nothing happens when there is no
     * adapter or the position is -1.
     */
    private void updateSelectedItemVisibility() {
        if (adapter != null) {
            selectedItem = adapter.getCurrentPosition();
            if (selectedItem != -1) {
                scrollToPosition(selectedItem);
            }
        }
    }

    @Override
    public List<?> getItemsSource() {
        return adapter != null ? adapter.getItemsSource() : null;
    }

    /**
     * Builds the decoration from the dividerHeight and dividerPosition fields as item offsets,
     * because addDividerOnChild is false. The attrs argument is not read.
     */
    protected void addItemDecoration(AttributeSet attrs) {
        addItemDecoration(new DividerItemDecoration(context, dividerHeight, dividerPosition, false));
    }

    protected static boolean hasItemTemplate(AttributeSet attrs) {
        return getItemTemplate(attrs) != 0;
    }

    /**
     * Reads itemTemplate with no namespace. Returns 0 when the attribute is missing, and
     * hasItemTemplate treats 0 as no template.
     */
    protected static int getItemTemplate(AttributeSet attrs) {
        return attrs.getAttributeResourceValue(null, "itemTemplate", 0);
    }

    /**
     * Returns null when the attribute is missing.
     */
    protected static String getTemplateSelector(AttributeSet attrs) {
        return attrs.getAttributeValue(null, "templateSelector");
    }

    @Override
    public void setClick(ICommand value) {
        super.setClick(value);
        // Before the adapter exists, the command is passed only to the superclass.
        if (adapter instanceof BindableRecyclerViewAdapter){
            adapter.setTabletClickListener(value);
        }
    }

    @Override
    public void setLongClick(ICommand value) {
        super.setLongClick(value);
        if (adapter instanceof BindableRecyclerViewAdapter){
            adapter.setTabletLongClickListener(value);
        }
    }
}
