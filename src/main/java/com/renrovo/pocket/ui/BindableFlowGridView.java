/*
 * Shows a bound list vertically and, on tablets, packs consecutive plain items into rows of up to
 * two before handing them to the adapter. A scroll listener forwards offsets to refreshAdverting
 * and runs the onScroll command once the last item comes into view. The command fires once, until
 * setItemsSource re-arms the loading flag. A divider is added unless the insert_divider attribute
 * turns it off, and the template selector is resolved once and reused.
 */
package com.renrovo.pocket.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.renrovo.commons.binding.interfaces.ICommand;
import com.renrovo.pocket.model.MultipleLayoutContainer;
import com.renrovo.pocket.olympics.R;
import com.renrovo.pocket.utils.ScreenUtils;
import com.renrovo.pocket.viewmodels.ViewModelWrapper;
import com.renrovo.tdmf.Category;
import com.renrovo.tdmf.DefaultTemplateSelector;
import com.renrovo.tdmf.Item;
import com.renrovo.tdmf.Section;
import com.renrovo.tdmf.interfaces.ITemplateSelector;
import com.renrovo.tdmf.ui.BindableListRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class BindableFlowGridView extends BindableListRecyclerView {

    private Context context;
    private int pastVisiblesItems, visibleItemCount, totalItemCount;

    private final LinearLayoutManager layoutManager;
    private RecyclerView.OnScrollListener onScrollRecycler;
    private int numberOfColumnsMultipleLayout = 2;
    private ITemplateSelector<Object> templateSelector;

    /**
     * Gate for the end-of-list command: true means a fresh end-reach may fire it, false means it
     * already fired for the current contents.
     */
    private boolean loading = true;
    private int scrolly = 0;
    protected boolean shallInsertItemDecoration = false;

    public BindableFlowGridView(Context context, AttributeSet attrs) {
        super(context, attrs, false);
        this.context = context;
        this.attrs = attrs;

        layoutManager = new LinearLayoutManager(context);
        setLayoutManager(layoutManager);
        loading = true;

        onScrollRecycler = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy)
            {

                visibleItemCount = layoutManager.getChildCount();
                totalItemCount = layoutManager.getItemCount();
                pastVisiblesItems = layoutManager.findFirstVisibleItemPosition();

                refreshAdverting(dy, dx);

                if (loading) {
                    // Example: 5 children visible, first visible position 15, 20 items in total
                    // gives 5 + 15 >= 20, so the end is reached.
                    if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                        loading = false;
                        onScroll.execute(null);
                    }
                }
            }
        };
        setOnScrollListener(onScrollRecycler);
        // Must run after the context field is assigned, since the decoration step reads that
        // field.
        addItemDecoration(attrs);
    }

    private void createTemplateSelector() {
        // Resolved on the first setItemsSource only; later lists reuse the same selector.
        if (this.templateSelector == null) {
            if (BindableFlowGridView.hasItemTemplate(attrs)) {
                int itemTemplate = BindableFlowGridView.getItemTemplate(attrs);
                this.templateSelector = new DefaultTemplateSelector(itemTemplate);
            } else {
                String templateSelectorKey = BindableFlowGridView.getTemplateSelector(attrs);
                this.templateSelector = (ITemplateSelector<Object>) getViewBinder().find(templateSelectorKey);
            }
        }
    }

    protected void addItemDecoration(AttributeSet attrs) {
        // DIVIDER
        try {
            TypedArray styledAttributes = context.obtainStyledAttributes(attrs, R.styleable.BindableFlowGridView);
            // The attribute defaults to true here; if reading throws, the field keeps its initial
            // false and no divider is added.
            shallInsertItemDecoration = styledAttributes.getBoolean(R.styleable.BindableFlowGridView_insert_divider, true);
            styledAttributes.recycle();
        } catch (Exception ex) {}


        if (shallInsertItemDecoration)
            addItemDecoration(new DividerItemDecoration(context));
    }

    protected RecyclerView.ItemDecoration getItemDecoration() {
        // Returns a new default divider on every call.
        return new DividerItemDecoration(context);
    }

    @Override
    public void setItemsSource(List<?> value) {
        List miniList;

        // Only 1 or 2 columns are possible here; no attribute controls the count.
        numberOfColumnsMultipleLayout = checkItemCourtesy(value) ? 1 : 2;

        // Phones get the list unchanged, with one item per row; only tablets regroup it.
        if(ScreenUtils.isTablet(context)){
            miniList = buildMultitList(value);
        }else{
            miniList = value;
        }

        createTemplateSelector();

        if (adapter == null) {
            adapter = new BindableRecyclerViewAdapter(getContext(), getViewBinder(), templateSelector, false, false, 0);
        }
        adapter.setItemsSource(miniList);
        // setAdapter is called on every update, even when the same adapter instance is reused.
        setAdapter(adapter);

        // Re-arming after new contents lets the next arrival at the end run the scroll command
        // again.
        loading = true;
    }

    private List buildMultitList(List<?> value) {
        // Checks run in order: Section wrappers, categories, single-line items and headers or
        // footers, then groupable items; an element matching none of these is left out.
        List newItemsSource = new ArrayList();
        for(int i=0; i < value.size(); i++){
            Object element = value.get(i);

            if(element instanceof ViewModelWrapper && ((ViewModelWrapper) element).getSource() instanceof Section){
                newItemsSource.add(element);
            }else if(isValidCategory(element)){
                newItemsSource.add((Category) element);
            }else if (isSingleItemOnALine(element) || isHeader(element)){
                newItemsSource.add((Item) element);
            }else if(isValidItem(element)){
                // With 2 columns and plain items A, B, C at 0 to 2: at i = 0 the row end is 2,
                // giving [A, B]; at i = 2 the end is 3, giving [C].
                int lastElementPosition = getLastElementPositionForRow(value, i);
                List<?> miniList = value.subList(i, lastElementPosition);
                MultipleLayoutContainer subItems = new MultipleLayoutContainer(numberOfColumnsMultipleLayout, (List) miniList);
                newItemsSource.add(subItems);
                // Set one before the row end, because the loop's i++ then lands on the first
                // element after the row.
                i = lastElementPosition - 1;
            }
        }
        return newItemsSource;
    }

    /**
     * Returns the exclusive end of the row: at least i + 1 and at most i +
     * numberOfColumnsMultipleLayout. It stops early at the first element that cannot share a row.
     */
    private int getLastElementPositionForRow(List value, int i) {
        int kk = i + 1;
        for (int k = i + 1; k < i + numberOfColumnsMultipleLayout && isItemValidForRow(value, k); k++) {
            kk = k + 1;
        }
        return kk;
    }

    private boolean isItemValidForRow(List value, int k) {
        return
                value.size() > k &&
                        isValidItem(value.get(k)) &&
                        !isBigThumbOrJustOneColumn(value.get(k));
    }

    private boolean isSingleItemOnALine(Object el) {
        return isValidItem(el) && isBigThumbOrJustOneColumn(el);
    }

    private boolean isHeader(Object el) {
        // With one column every Item counts as a header, so none is grouped.
        return el instanceof Item && (((Item)el).hasState("isHeader") || numberOfColumnsMultipleLayout == 1 || ((Item)el).hasState("isFooter"));
    }

    private boolean isBigThumbOrJustOneColumn(Object el) {
        // Casts without checking; callers reach it only after isValidItem has confirmed an Item.
        return ((Item)el).hasState("isBigThumb") || numberOfColumnsMultipleLayout == 1;
    }

    private boolean isADVItem(Object el) {
        return ((Item)el).hasBehavior("hasAdvertising");
    }

    private boolean isValidCategory(Object el) {
        return el != null && el instanceof Category;
    }
    private boolean isValidItem(Object el) {
        // The instanceof test short-circuits before isADVItem casts, so non-Items never reach the
        // cast.
        return el != null && el instanceof Item && !isADVItem(el);
    }


    @Override
    public void setClick(ICommand value) {
        super.setClick(value);

        if (adapter instanceof BindableRecyclerViewAdapter) {
            adapter.setTabletClickListener(value);
        }
    }

    @Override
    public void setLongClick(ICommand value) {
        super.setLongClick(value);

        if (adapter instanceof BindableRecyclerViewAdapter) {
            adapter.setTabletLongClickListener(value);
        }
    }

    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        return super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
    }
}
