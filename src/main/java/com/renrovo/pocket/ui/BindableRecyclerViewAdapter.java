/*
 * Adapts a list of arbitrary objects to a RecyclerView, giving every position its own view type so
 * that MultipleLayoutContainerConverter builds a separate view for each item, then binds each item
 * to its view through the holder's IBindableObject. The adapter passes itself to the converter as
 * the source of click, long-click and touch listeners, and clicks run the command set through
 * setTabletClickListener. Setting a list scans it for an Item tagged "isCurrent" and keeps that
 * index, which getCurrentPosition exposes to callers such as a list view that scrolls to it.
 * Optional right padding separates items.
 */
package com.renrovo.pocket.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.renrovo.commons.binding.interfaces.IBindableView;
import com.renrovo.commons.binding.interfaces.ICommand;
import com.renrovo.commons.binding.interfaces.IViewBinder;
import com.renrovo.pocket.interfaces.ClickObserver;
import com.renrovo.pocket.model.MultipleLayoutContainerConverter;
import com.renrovo.pocket.model.MultipleLayoutContainerItemActions;
import com.renrovo.tdmf.Item;
import com.renrovo.tdmf.interfaces.ITemplateSelector;
import com.renrovo.commons.ui.IBindableObject;

import java.util.List;

public class BindableRecyclerViewAdapter extends android.support.v7.widget.RecyclerView.Adapter<BindableRecyclerViewAdapter.ViewHolder> implements MultipleLayoutContainerItemActions,
        ClickObserver {

    private static final String TAG = "BindableRecyclerViewAdapter";
    protected Context context;
    protected final MultipleLayoutContainerConverter multipleLayoutContainerConverter;
    protected IViewBinder viewBinder;
    protected ITemplateSelector<Object> templateSelector;
    protected List<?> itemsSource;
    /**
     * Index of the item tagged "isCurrent"; stays -1 until setItemsSource finds one.
     */
    protected int selectedItem = -1;
    private ICommand click;
    private ICommand longClick;
    private int width;
    /**
     * Index most recently passed to onBindViewHolder.
     */
    protected int position;
    private boolean matchParentWidth = false;
    private boolean hasMarginItem = false;
    private int weightMarginItem = 0;

    public BindableRecyclerViewAdapter(Context context,
                                       IViewBinder viewBinder,
                                       ITemplateSelector<Object> templateSelector,
                                       boolean matchParent,
                                       boolean hasMargin,
                                       int weightMargin) {

        matchParentWidth = matchParent;
        this.context = context;
        this.templateSelector = templateSelector;
        hasMarginItem = hasMargin;
        weightMarginItem = weightMargin;

        // With no binder given, a context that is itself an IBindableView supplies its own;
        // otherwise the given value, possibly null, is kept.
        this.viewBinder = (viewBinder == null && context instanceof IBindableView) ? ((IBindableView) context).getViewBinder() : viewBinder;

        // The converter uses the binder and selector resolved above, so this line has to follow
        // them; it also receives this adapter as its item-actions object and the margin flag.
        multipleLayoutContainerConverter = new MultipleLayoutContainerConverter(this.context, this.templateSelector, this.viewBinder, this, hasMarginItem);

        // Ids equal positions (see getItemId), so an item's id changes whenever it moves to
        // another index.
        setHasStableIds(true);
    }

    @Override
    public void onElementSelected(View view) {
    }

    public Object getItem(int i) {
        // A missing list or an index past the end yields Item.empty instead of throwing; with 3
        // items, getItem(5) returns Item.empty.
        return (itemsSource != null && i < itemsSource.size()) ? itemsSource.get(i) : Item.empty;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        try {
            // Because getItemViewType returns the position, viewType here is the item index:
            // viewType 3 builds the view for itemsSource.get(3) at layout position 3.
            view = this.multipleLayoutContainerConverter.getViewFor(getItem(viewType), viewType/*used as itemPosition*/);
        } catch (IndexOutOfBoundsException e) {
            Log.e("Error", "IndexOutOfBoundsException: " + e);
            view = new View(context);
        }
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int i) {
        position = i;
        // Padding is set on each bind, before the item itself is bound.
        if (hasMarginItem)
            setMargin(holder.itemView, i, weightMarginItem);
        holder.bindTo(getItem(i));
    }

    @Override
    public int getItemViewType(int position) {
        // One view type per position means holders are reused only for the same index, never
        // between items with different layouts.
        return position;
    }

    @Override
    public int getItemCount() {
        return (itemsSource == null) ? 0 : itemsSource.size();
    }

    public void setItemsSource(List<?> value) {

        // A null or empty list is ignored, so the previous items stay displayed; this method
        // cannot clear the adapter.
        if (value != null && value.size() > 0) {
            itemsSource = value;
            updateItemSpecifically();
            notifyDataSetChanged();
        }
    }

    /**
     * Records the position of the item tagged as current and
     * notifies a change for every item of itemsSource
     */
    private void updateItemSpecifically() {

        // Walking from the end writes the lowest tagged index last: with tags at 2 and 5,
        // selectedItem ends as 2. When no item is tagged, selectedItem keeps its earlier value.
        for (int y = itemsSource.size() - 1; y >= 0; y--) {
            Object objItem = itemsSource.get(y);
            updateCurrentPosition(objItem, y);
            notifyItemChanged(y);
        }
    }

    private void updateItemSpecifically(int id) {
        // Indexes past the end are skipped; this runs for the position stored in a click listener.
        if (id < itemsSource.size()) {
            Object objItem = itemsSource.get(id);
            updateCurrentPosition(objItem, id);
            notifyItemChanged(id);
        }
    }

    private void updateCurrentPosition(Object objItem, int index) {

        if (objItem instanceof Item)
            if (((Item) objItem).hasTag("isCurrent"))
                selectedItem = index;
    }

    public int getCurrentPosition() {
        return selectedItem;
    }

    public List<?> getItemsSource() {
        return itemsSource;
    }

    public void setTabletClickListener(ICommand click) {
        this.click = click;
    }

    public void setTabletLongClickListener(ICommand longClick) {
        this.longClick = longClick;
    }

    @Override
    public android.view.View.OnLongClickListener getLongClickListener(final Object source) {
        return new android.view.View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // The long press is consumed even when no command is set or the command refuses
                // the item.
                if (longClick != null && longClick.canExecute(source)) {
                    longClick.execute(source);
                }
                return true;
            }
        };
    }

    @Override
    public android.view.View.OnClickListener getItemClickListener(Object source, int position) {


        // Each listener keeps its item and position so a click can refresh exactly that row.
        return new ObservableClickListener(source, this, position);
    }

    @Override
    public android.view.View.OnTouchListener getItemTouchListener(Object source) {
        // No touch handling for this adapter.
        return null;
    }

    @Override
    public void onViewRecycled(ViewHolder holder) {
        // Unbinding before recycling detaches the view from its old item.
        holder.unbind();
        super.onViewRecycled(holder);
    }

    /**
     * Forwards binding to the item view when it implements IBindableObject; for any other view
     * both calls do nothing.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder implements IBindableObject {

        private IBindableObject bindableObject;

        public ViewHolder(View view) {
            super(view);
            if (view instanceof IBindableObject) {
                bindableObject = (IBindableObject) view;
            }
        }

        public void bindTo(Object source) {
            if (bindableObject != null) {
                // Dropping the previous binding first keeps a reused view from staying attached to
                // two items.
                bindableObject.unbind();
                bindableObject.bindTo(source);
            }
        }

        public void unbind() {
            if (bindableObject != null) {
                bindableObject.unbind();
            }
        }
    }

    /**
     * Runs the click command for its item, then notifies the observer and re-reads that row's
     * "isCurrent" tag so selectedItem can follow the click.
     */
    protected class ObservableClickListener implements android.view.View.OnClickListener {

        final Object source;
        final ClickObserver observer;
        final int position;

        public ObservableClickListener(Object source, ClickObserver observer, int position) {
            this.source = source;
            this.observer = observer;
            this.position = position;
        }

        public void onClick(android.view.View v) {
            // Nothing else happens unless the command exists and accepts the item.
            if (click != null && click.canExecute(source)) {
                click.execute(source);
                observer.onElementSelected(v);
                updateItemSpecifically(position);
            }
        }
    }

    private void setMargin(View view, int position, int weightMargin) {

        // Every item but the last gets right padding of weightMargin, and its other padding sides
        // become 0. With 4 items and weightMargin 8, rows 0 to 2 get 8 and row 3 keeps its
        // padding.
        if (view != null)
            if (position < itemsSource.size() - 1)
                view.setPadding(0, 0, weightMargin, 0);
    }

}
