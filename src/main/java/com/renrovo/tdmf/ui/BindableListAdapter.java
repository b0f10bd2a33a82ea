/*
 * BaseAdapter over a list of arbitrary items with two rendering modes. By default each row gets a
 * layout id from the template selector and a new BindableListItemView bound to its item. After
 * setStandardAndroidBehaviour, rows instead show the item's toString in the standing_item layout.
 * Both modes build a new view on every getView call and ignore convertView. A null items source
 * behaves as an empty list.
 */
package com.renrovo.tdmf.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renrovo.commons.binding.interfaces.IBindableView;
import com.renrovo.commons.binding.interfaces.IViewBinder;
import com.renrovo.commons.common.ILoggable;
import com.renrovo.commons.common.ILogger;
import com.renrovo.commons.common.NullLogger;
import com.renrovo.pocket.olympics.R;
import com.renrovo.tdmf.Item;
import com.renrovo.tdmf.interfaces.ITemplateSelector;
import com.renrovo.commons.ui.BindableListItemView;

import java.util.List;

public class BindableListAdapter extends BaseAdapter implements ILoggable {

    protected List<?> itemsSource;
    protected IViewBinder viewBinder;
    protected ITemplateSelector<Object> templateSelector;
    protected Context context;
    protected boolean isStandardAndroid = false;
    protected ILogger logger = NullLogger.instance;

    public BindableListAdapter(Context context, IViewBinder viewBinder, ITemplateSelector<Object> templateSelector) {
        this.context = context;
        this.templateSelector = templateSelector;
        // The context's own binder is used only when none is passed and the context implements
        // IBindableView; otherwise the argument is kept as it is, even when null.
        this.viewBinder = viewBinder == null && (context instanceof IBindableView) ? ((IBindableView) context).getViewBinder() : viewBinder;
    }

    public List<?> getItemsSource() {
        return itemsSource;
    }

    public void setItemsSource(List<?> value) {
        // Stores the caller's list without copying, so changes made to it later are not signalled
        // to the view by this adapter.
        itemsSource = value;
        notifyDataSetChanged();
    }

    public void setStandardAndroidBehaviour() {
        this.isStandardAndroid = true;
    }

    @Override
    public int getCount() {
        int val = 0;
        val = itemsSource == null ? 0 : itemsSource.size();
        return val;
    }

    @Override
    public Object getItem(int i) {
        // Item.empty stands in when there is no source; with a source, the position must be in
        // range.
        return itemsSource == null ? Item.empty : itemsSource.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Ids are positions, so they are not stable when the list changes.
        return i;
    }


    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        if (itemsSource == null) {
            return null;
        } else {
            return isStandardAndroid ? getStandardView(i, convertView, viewGroup) : getBoundView(i, convertView, viewGroup);
        }
    }

    private View getStandardView(int i, View convertView, ViewGroup viewGroup) {
        LayoutInflater viewInflater = LayoutInflater.from(this.context);
        View rootView = viewInflater.inflate(R.layout.standing_item, viewGroup, false);
        TextView simpleLabel = (TextView) rootView.findViewById(R.id.simpleLabel);
        String valueOfTheLabel = this.itemsSource.get(i).toString();
        simpleLabel.setText(valueOfTheLabel);
        return rootView;
    }

    private View getBoundView(int i, View convertView, ViewGroup viewGroup) {
        View view = null;
        try {
            Object viewModel = this.getItem(i);
            int viewId = this.templateSelector.templateFor(viewModel, i);
            BindableListItemView itemView = new BindableListItemView(this.context, this.viewBinder, viewId, viewModel);
            itemView.bindTo(viewModel);
            view = itemView;
        } catch (Exception e) {
            // Any failure in template selection or binding is rethrown with the position, so a bad
            // row fails the list rather than showing blank.
            throw new RuntimeException("Could not create view for item at position " + i, e);
        }
        return view;
    }

    @Override
    public void setLogger(ILogger logger) {
        this.logger = logger.getLogger(this);
    }
}
