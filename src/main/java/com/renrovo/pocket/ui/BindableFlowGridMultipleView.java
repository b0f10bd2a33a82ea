/*
 * Shows a bound list as a vertical RecyclerView whose rows can each hold several items, with the
 * column count and divider settings read from layout attributes. The constructor reads those
 * attributes, installs a scroll listener that forwards offsets to refreshAdverting and optionally
 * adds a divider decoration. setItemsSource picks one column or the attribute count for each new
 * list, regroups the list through MultipleLayoutContainerBuilder and hands it to an adapter
 * created on the first call. After each update the view scrolls to the adapter's current position,
 * if it has one.
 */
package com.renrovo.pocket.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.renrovo.commons.binding.interfaces.ICommand;
import com.renrovo.pocket.model.MultipleLayoutContainerBuilder;
import com.renrovo.pocket.olympics.R;
import com.renrovo.tdmf.DefaultTemplateSelector;
import com.renrovo.tdmf.interfaces.ITemplateSelector;
import com.renrovo.tdmf.ui.BindableListRecyclerView;

import java.util.List;

public class BindableFlowGridMultipleView extends BindableListRecyclerView{
    private boolean addDividerOnChild;
    private RecyclerView.LayoutManager layoutManager;
    private RecyclerView.OnScrollListener onScrollRecycler;
    private boolean shallInsertItemDecoration;
    private boolean removeDivider;
    private int numberOfColumnsMultipleLayout;
    /**
     * Keeps the attribute value apart from numberOfColumnsMultipleLayout, so a later list can
     * return to it after an earlier list forced a single column.
     */
    private int numberOfColumnsFromAttributes;
    private static final int DEFAULT_NUMBER_OF_COLUMNS = 2;
    private int dividerHeight;
    private static TypedArray styledAttributes;
    private int dividerPosition;

    public BindableFlowGridMultipleView(Context context, AttributeSet attrs) {
        super(context, attrs, false);
        this.dividerHeight = 0;
        this.selectedItem = -1;
        this.attrs = attrs;
        layoutManager = new LinearLayoutManager(context);
        setLayoutManager(layoutManager);

        styledAttributes = context.obtainStyledAttributes(attrs, R.styleable.BindableFlowGridMultipleView);
        try {
            // When the attribute is absent getInt yields 1; only an exception while reading sets
            // DEFAULT_NUMBER_OF_COLUMNS (2) instead.
            numberOfColumnsMultipleLayout = styledAttributes.getInt(R.styleable.BindableFlowGridMultipleView_numberOfColumns, 1);
            dividerHeight = styledAttributes.getDimensionPixelSize(R.styleable.BindableFlowGridMultipleView_dividerHeight, 0);
            dividerPosition = styledAttributes.getInt(R.styleable.BindableFlowGridMultipleView_dividerPosition, 0);
            shallInsertItemDecoration = styledAttributes.getBoolean(R.styleable.BindableFlowGridMultipleView_insert_divider, false);
            addDividerOnChild = styledAttributes.getBoolean(R.styleable.BindableFlowGridMultipleView_addDividerOnChild, false);
            removeDivider = styledAttributes.getBoolean(R.styleable.BindableFlowGridMultipleView_remove_divider,false);

        } catch (Exception ex) {
            numberOfColumnsMultipleLayout = DEFAULT_NUMBER_OF_COLUMNS;
        }
        finally {
            // Recycling sits in finally so the typed array is released even when a read throws.
            styledAttributes.recycle();
        }
        numberOfColumnsFromAttributes = numberOfColumnsMultipleLayout;


        this.onScrollRecycler = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // The vertical offset goes first and the horizontal one second, the reverse of
                // onScrolled's own parameter order.
                BindableFlowGridMultipleView.this.refreshAdverting(dy, dx);
            }
        };


        // The decoration is built from the divider fields read above, so this step has to come
        // after the attribute block.
        if (shallInsertItemDecoration)
            addItemDecoration(attrs);

        setOnScrollListener(onScrollRecycler);

    }


    @Override
    public void setItemsSource(List<?> value) {

        // When checkItemCourtesy holds for the list, each item gets its own row; otherwise the
        // attribute count is restored, e.g. 3 columns again after a one-column list.
        numberOfColumnsMultipleLayout = checkItemCourtesy(value) ? 1 : numberOfColumnsFromAttributes;
        // The template selector and adapter are created only on the first call; later calls just
        // replace the regrouped contents.
        if (adapter == null) {
            final ITemplateSelector<Object> templateSelector = retrieveTemplateFromAttributes();
            List miniList = null;
            // A null list skips the regrouping and reaches the adapter as null.
            if(value != null)
                miniList = MultipleLayoutContainerBuilder.buildMultipleList(value, numberOfColumnsMultipleLayout);
            else
                miniList = value;

            adapter = new BindableRecyclerViewAdapter(getContext(), getViewBinder(), templateSelector,false, true,0);
            adapter.setItemsSource(miniList);
            setAdapter(adapter);

        } else {
            adapter.setItemsSource(MultipleLayoutContainerBuilder.buildMultipleList(value, numberOfColumnsMultipleLayout));
        }
        // Runs after the new contents are set, so the adapter's position refers to the new rows.
        updateSelectedItemVisibility();
    }
    private int selectedItem;

    private void updateSelectedItemVisibility() {
        if (adapter != null) {
            selectedItem = adapter.getCurrentPosition();
            // -1 marks that the adapter has no current position, and then nothing is scrolled.
            if (selectedItem != -1) {
                scrollToPosition(selectedItem);
            }
        }
    }

    private ITemplateSelector<Object> retrieveTemplateFromAttributes(){
        final ITemplateSelector<Object> templateSelector;

        // An itemTemplate resource wins; without one, the templateSelector attribute is used as a
        // key into the view binder.
        if (hasItemTemplate(attrs)) {
            int itemTemplate = getItemTemplate(attrs);
            templateSelector = new DefaultTemplateSelector(itemTemplate);
        } else {
            String templateSelectorKey = getTemplateSelector(attrs);
            templateSelector = (ITemplateSelector) getViewBinder().find(templateSelectorKey);
        }

        return templateSelector;
    }

    @Override
    public void setClick(ICommand value) {
        super.setClick(value);

        // instanceof is false while adapter is still null, so a command set before the first
        // setItemsSource only reaches the superclass.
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

    protected void addItemDecoration(AttributeSet attrs) {
        // The attrs argument is not read here; height, position and the child flag come from the
        // fields filled in the constructor.
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(context, dividerHeight, dividerPosition, addDividerOnChild);
        addItemDecoration(dividerItemDecoration);
    }

}
