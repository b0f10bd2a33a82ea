package com.renrovo.commons.interactive;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

/**
 * Base of adapters whose items are placed by an object (a coordinate) rather than by an index:
 * the index based members of Adapter give no item and no view, and getItemId(int) asks getItemId(Object).
 */
public abstract class IBaseAdapter implements Adapter {

	private final DataSetObservable dataSetObservable = new DataSetObservable();

	public abstract long getItemId(Object position);

	@Override
	public long getItemId(int position) {
		return getItemId((Object) position);
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return null;
	}

	@Override
	public int getItemViewType(int position) {
		return 0;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		dataSetObservable.registerObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		dataSetObservable.unregisterObserver(observer);
	}

	public void notifyDataSetChanged() {
		dataSetObservable.notifyChanged();
	}
}
