/*
 * Shows editorial hub tiles in a horizontally scrolling grid with two rows, where tiles with the
 * isBig state fill both rows. It builds its template selector and adapter lazily on the first
 * setItemsSource, keeps a copy of the list for span lookups, and raises the scroll command once
 * each time the end of the data comes into view. Each new item list re-arms that trigger. Click
 * commands are also forwarded to the adapter once it exists.
 */
package com.renrovo.pocket.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.renrovo.commons.binding.interfaces.ICommand;
import com.renrovo.pocket.olympics.R;
import com.renrovo.tdmf.DefaultTemplateSelector;
import com.renrovo.tdmf.Item;
import com.renrovo.tdmf.interfaces.ITemplateSelector;
import com.renrovo.tdmf.ui.BindableListRecyclerView;

import java.util.List;

public class BindableEditorialHubGrid extends BindableListRecyclerView {

    /**
     * Acts as a one-shot latch for the load-more trigger: cleared when the end is reached, set
     * again by setItemsSource.
     */
    private boolean loading = true;
    private int pastVisiblesItems, visibleItemCount, totalItemCount;
    private final GridLayoutManager layoutManager;
    private List itemSources;
    protected boolean shallInsertItemDecoration = false;
    private boolean shouldDrawDecoration = false;
    private ITemplateSelector<Object> templateSelector;
    private Context context;
    private RecyclerView.OnScrollListener onScrollRecycler;

    public BindableEditorialHubGrid(Context context, AttributeSet attrs) {
        super(context, attrs, false);
        this.context = context;
        // Stored because createTemplateSelector reads the attributes later, when items first
        // arrive.
        this.attrs = attrs;

        // Two spans on a horizontal grid means two rows per column.
        this.layoutManager = new GridLayoutManager(context, 2, GridLayoutManager.HORIZONTAL, false);
        setLayoutManager(layoutManager);
        loading = true;
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int number = 1;
                // Reads itemSources, so spans are only valid after setItemsSource; an isBig Item
                // takes both rows, any other object one.
                if (itemSources.get(position) instanceof Item && ((Item)itemSources.get(position)).hasState("isBig"))
                    number =  2;
                return number;
            }
        });

        onScrollRecycler = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recycler, int dx, int dy) {
                BindableEditorialHubGrid.this.visibleItemCount = layoutManager.getChildCount();
                BindableEditorialHubGrid.this.totalItemCount = layoutManager.getItemCount();
                BindableEditorialHubGrid.this.pastVisiblesItems = layoutManager.findFirstVisibleItemPosition();

                // Runs on every scroll event, before the load-more check.
                refreshAdverting(dy, dx);

                if (loading) {
                    // Example: 6 visible children, first visible at position 14 and 20 items in
                    // total gives 20 >= 20, so onScroll runs once with null.
                    if ( (BindableEditorialHubGrid.this.visibleItemCount + BindableEditorialHubGrid.this.pastVisiblesItems) >= BindableEditorialHubGrid.this.totalItemCount) {
                        loading = false;
                        if (onScroll != null) {
                            onScroll.execute(null);
                        }
                    }
                }
            }
        };

        this.setOnScrollListener(onScrollRecycler);
        // Must follow the context assignment, since the decoration setup reads the context field.
        addItemDecoration(attrs);
    }

    private void createTemplateSelector() {
        if (templateSelector == null) {
            // Built once: an itemTemplate attribute gives a fixed-layout selector, otherwise the
            // templateSelector name is looked up through the view binder, which must already be
            // set.
            templateSelector = hasItemTemplate(attrs) ? new DefaultTemplateSelector(getItemTemplate(attrs)) : (ITemplateSelector) getViewBinder().find(getTemplateSelector(attrs));
        }
    }

    protected void addItemDecoration(AttributeSet attrs){
        try{
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BindableFlowGridView);
            // Defaults to true when the attribute is missing, but stays false if reading the
            // styled attributes throws.
            shallInsertItemDecoration = a.getBoolean(R.styleable.BindableFlowGridView_insert_divider, true);
            a.recycle();
        }catch (Exception ignore){}

        if (shallInsertItemDecoration)
            addItemDecoration(new DividerItemDecoration(context));
    }

    protected RecyclerView.ItemDecoration getItemDecoration() {
        // Builds a new decoration on each call.
        return new DividerItemDecoration(context);
    }

    @Override
    public void setItemsSource(List<?> value) {
        List<?> transformedList = value;
        // The same list is kept for span lookups, so spans follow the list the adapter shows.
        itemSources = value;
        createTemplateSelector();
        // The adapter is created only once; later calls reuse it with the first template selector.
        if (adapter == null)
            adapter = new BindableRecyclerViewAdapter(getContext(), getViewBinder(), templateSelector, false, false, 0);

        adapter.setItemsSource(transformedList);
        this.setAdapter(adapter);

        // Re-arms the load-more trigger so the next time the end is reached the scroll command
        // runs again.
        loading = true;
    }

    @Override
    public void setClick(ICommand value) {
        super.setClick(value);
        // While no adapter exists this check is false, so the command is only stored by the
        // superclass and not forwarded.
        if (adapter instanceof BindableRecyclerViewAdapter)
            adapter.setTabletClickListener(value);
    }

    @Override
    public void setLongClick(ICommand value) {
        super.setLongClick(value);
        if (adapter instanceof BindableRecyclerViewAdapter)
            adapter.setTabletLongClickListener(value);
    }

    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        return super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
    }

}
