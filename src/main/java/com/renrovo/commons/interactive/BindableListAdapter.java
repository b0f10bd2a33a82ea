/*
 * Supplies an Android list with one row per item, inflated and bound through the IViewBinder, and
 * keeps each row cached by position instead of recycling convertView. setItemsSource is the one
 * point where data enters: it sorts a copy of the list when a sorter is set, disposes the bindings
 * of every cached row, forgets the rows and notifies observers. getView then inflates each
 * position lazily on first request. The sorter must be set before setItemsSource, because sorting
 * happens only there.
 */
package com.renrovo.commons.interactive;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.renrovo.commons.binding.interfaces.IViewBinder;
import com.renrovo.commons.reactive.Func;
import com.renrovo.commons.reactive.Tuple;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * One row per item of the items source (sorted by the item sorter, when there is one), inflated from the
 * template the selector gives for (position, item), or else from the item template, and bound to the item.
 * Rows are kept per position until the items source changes.
 */
public class BindableListAdapter extends BaseAdapter {

	private final Context context;
	private final IViewBinder viewBinder;
	/**
	 * Rows cached by position, so convertView is never used and a row is built once per position
	 * until setItemsSource clears the cache.
	 */
	private final SparseArray<View> rows = new SparseArray<View>();
	private int itemTemplate;
	private Func<Tuple.Pair<Integer, Object>, Integer> itemTemplateSelector;
	private Comparator<Object> itemSorter;
	private List<?> itemsSource;

	public BindableListAdapter(Context context, IViewBinder viewBinder) {
		this.context = context;
		this.viewBinder = viewBinder;
	}

	public void setItemTemplate(int itemTemplate) {
		this.itemTemplate = itemTemplate;
	}

	public void setItemTemplateSelector(Func<Tuple.Pair<Integer, Object>, Integer> itemTemplateSelector) {
		this.itemTemplateSelector = itemTemplateSelector;
	}

	public void setItemSorter(Comparator<Object> itemSorter) {
		this.itemSorter = itemSorter;
	}

	public List<?> getItemsSource() {
		return itemsSource;
	}

	public void setItemsSource(List<?> value) {
		// Sorts a new ArrayList rather than the caller's list; a null value skips sorting and
		// makes getCount return 0.
		if (value != null && itemSorter != null) {
			List<Object> sorted = new ArrayList<Object>(value);
			Collections.sort(sorted, itemSorter);
			value = sorted;
		}
		itemsSource = value;
		// Bindings of the old rows are disposed before the rows are dropped, so they stop updating
		// views that no longer show any item.
		for (int i = 0; i < rows.size(); i++) {
			viewBinder.clearBindingForViewAndChildren(rows.valueAt(i));
		}
		rows.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return itemsSource == null ? 0 : itemsSource.size();
	}

	@Override
	public Object getItem(int position) {
		return itemsSource.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an item's id changes whenever resorting or a new
		// source moves it.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = rows.get(position);
		if (row == null) {
			Object item = getItem(position);
			int template = itemTemplateSelector != null ? itemTemplateSelector.invoke(new Tuple.Pair<Integer, Object>(position, item)) : 0;
			// A null root makes inflate return the layout's own root view, unattached, which the
			// list then places itself.
			row = viewBinder.inflate(context, item, template != 0 ? template : itemTemplate, null);
			rows.put(position, row);
		}
		return row;
	}
}
