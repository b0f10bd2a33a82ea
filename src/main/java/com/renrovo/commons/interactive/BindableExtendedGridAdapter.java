/*
 * Adapts a flat list of mixed objects into a vertical list of blocks, one per category, each
 * holding a header view (when a header template matches) and the category's items wrapped into
 * horizontal rows. setHeadersAndItems supplies the header and item templates, and setItemsSource
 * splits the list on the UI thread into categoryList and categoryAndItemsHashmap. getView then
 * builds a block per position or takes it from a small most-recently-used cache. objectsForViews
 * links each item view back to its data object so that clicks and long clicks can be forwarded to
 * the registered receivers.
 */
package com.renrovo.commons.interactive;

import android.content.Context;
import android.util.Log;
import android.util.Pair;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.renrovo.commons.binding.interfaces.IBindableView;
import com.renrovo.commons.binding.interfaces.IViewBinder;
import com.renrovo.commons.ui.BindableExtendedGridViewItem;
import com.renrovo.commons.ui.BindableLinearLayout;
import com.renrovo.commons.ui.BindableListItemView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("unchecked")
public class BindableExtendedGridAdapter extends BaseAdapter implements View.OnClickListener, View.OnLongClickListener, View.OnTouchListener {

	/**
	 * Category object to the items that followed it in the source list; insertion order matches
	 * categoryList.
	 */
	private LinkedHashMap<Object, ArrayList<Object>> categoryAndItemsHashmap;
	private ArrayList<Object> categoryList;
	private IViewBinder viewBinder;
	int mHorizontalSpacing;
	int mVerticalSpacing;
	private int mGridTemplate;
	/**
	 * Keys are header templates and values are item templates; objects are classified by exact
	 * class equality against their getItemClass(). Must be set before setItemsSource or getView,
	 * because the lookups call isEmpty() on it without a null check.
	 */
	private Map<BindableExtendedGridViewItem, BindableExtendedGridViewItem> mHeadersAndItems;
	private Context context;
	private ArrayList<IBindableGridViewItemReceiver> itemReceivers;
	private List<? extends Object> mItemsSource;
	/**
	 * Built blocks keyed by adapter position. getView reuses these and ignores convertView.
	 */
	private final SparseArray<BindableLinearLayout> itemViews;
	/**
	 * Positions ordered from most to least recently inserted. Entries past mCacheSize are evicted
	 * from the tail.
	 */
	private final ArrayList<Integer> itemViewsPriorityIndex;
	private int mCacheSize;
	/**
	 * Each item view mapped to the data object it shows, so click callbacks can find the object.
	 * Entries are dropped by forgetChildViews when their block leaves the cache.
	 */
	private HashMap<BindableListItemView, Object> objectsForViews;

	private static final int defaultCacheSize = 10;


	public BindableExtendedGridAdapter(Context context) {
		this(context, null, defaultCacheSize);
	}

	public BindableExtendedGridAdapter(Context context, IViewBinder viewBinder) {
		this(context, viewBinder, defaultCacheSize);
	}

	/**
	 * When no binder is passed, the binder falls back to the context's binder if the context
	 * implements IBindableView; otherwise it stays null.
	 */
	public BindableExtendedGridAdapter(Context context, IViewBinder viewBinder, int cacheSize) {
		this.mCacheSize = cacheSize;
		this.itemViews = new SparseArray<>();
		this.objectsForViews = new HashMap<>();
		this.itemViewsPriorityIndex = new ArrayList<>();
		this.context = context;
		itemReceivers = new ArrayList<IBindableGridViewItemReceiver>();
		this.viewBinder = viewBinder != null ? viewBinder : (context instanceof IBindableView) ? ((IBindableView) context)
				.getViewBinder() : viewBinder;
	}

	/**
	 * All work runs through UiThreadScheduler, so the cache and data structures are changed off
	 * the caller's thread, after this method returns.
	 */
	public void setItemsSource(final List<? extends Object> new_list_of_objects) {
		UiThreadScheduler.instance.schedule(new Runnable() {
			@Override
			public void run() {

				// A null list empties the cache, unbinding every cached block, and clears all data
				// so that getCount drops to 0.
				if(new_list_of_objects == null)
				{
					for (int i = itemViews.size() - 1; i >= 0; --i)
						removeView(itemViews.keyAt(i));
					mItemsSource = null;
					categoryList = null;
					categoryAndItemsHashmap = null;
				}
				else
				{
					// if mItemsSource is NOT null remove all item views
					if(mItemsSource != null)
					{
						// Positions are taken from the old source's item count, not its category
						// count. removeView ignores positions that hold no cached block.
						List<Integer> toremovePositions = null;
						for(int i = 0; i < mItemsSource.size(); ++i)
						{
							mItemsSource.get(i);
							if(toremovePositions == null)
								toremovePositions = new ArrayList<>();
							toremovePositions.add(i);
						}
						removeViews(toremovePositions);
					}

					mItemsSource = new_list_of_objects;
					expandListIntoInternalStructures(new_list_of_objects);
				}
				// Rebinds any cached blocks still held under category positions before the list is
				// told to refresh.
				updateViews();
				notifyDataSetChanged();
			}
		});

	}

	/**
	 * Groups the flat list by walking it once. Each object whose class is a header class starts a
	 * new category, and item-class objects join the current one. Objects of any other class are
	 * skipped. For example, [H1, a, b, H2, H3, c] gives categoryList [H1, H2, H3] and the map
	 * {H1:[a,b], H3:[c]}. H2 gets no map entry because its list was still empty when H3 arrived.
	 */
	private void expandListIntoInternalStructures(List<? extends Object> source) {
		Object currentCategory = null;
		Object currentObject = null;
		categoryList = new ArrayList<>();
		categoryAndItemsHashmap = new LinkedHashMap<>();
		ArrayList<Object> objectLocalArray = new ArrayList<>();

		for (Object obj:source)
		{
			currentObject = obj;
			if((ifPresentAsCategory(currentObject.getClass()))) {
				// Items seen before the first category are collected but discarded here, because
				// currentCategory is still null.
				if (currentCategory != null && (objectLocalArray.size() > 0))
					categoryAndItemsHashmap.put(currentCategory, objectLocalArray);

				objectLocalArray = new ArrayList<>();
				currentCategory = currentObject;
				categoryList.add(currentCategory);
			}
			else if ((ifPresentAsItem(currentObject.getClass()))) {
				objectLocalArray.add(currentObject);
			}
		}
		// The last category is stored even when its list is empty, unlike categories closed inside
		// the loop.
		if(currentCategory != null)
			categoryAndItemsHashmap.put(currentCategory, objectLocalArray);
	}

	/**
	 * Header templates are searched before item templates, so a class registered as both resolves
	 * to its header template. Returns null for an unregistered class.
	 */
	public BindableExtendedGridViewItem getItemForObject(Class o) {
		if(!getHeadersAndItems().isEmpty()) {
			ArrayList<BindableExtendedGridViewItem> categories = new ArrayList<BindableExtendedGridViewItem>(getHeadersAndItems().keySet());
			for (BindableExtendedGridViewItem type : categories)
				if(type.getItemClass().equals(o))
					return type;

			ArrayList<BindableExtendedGridViewItem> items = new ArrayList<BindableExtendedGridViewItem>(getHeadersAndItems().values());
			for (BindableExtendedGridViewItem item : items)
				if (item.getItemClass().equals(o))
					return item;
		}
		return null;
	}

	private boolean ifPresentAsCategory(Class o) {
		if(!getHeadersAndItems().isEmpty()) {
			ArrayList<BindableExtendedGridViewItem> categories = new ArrayList<BindableExtendedGridViewItem>(getHeadersAndItems().keySet());
			for (BindableExtendedGridViewItem cat : categories)
				if(cat.getItemClass().equals(o))
					return true;
		}
		return false;
	}

	private boolean ifPresentAsItem(Class o) {
		if(!getHeadersAndItems().isEmpty()) {
			ArrayList<BindableExtendedGridViewItem> items = new ArrayList<BindableExtendedGridViewItem>(getHeadersAndItems().values());
			for (BindableExtendedGridViewItem item : items)
				if(item.getItemClass().equals(o))
					return true;
		}
		return false;
	}



	@Override
	public int getCount() {
		try {
			// With categories, there is one block per category. With a source but no categories,
			// there is a single block holding every item. With no source, the count is 0.
			return (categoryList == null || categoryList.size() == 0) ? (mItemsSource != null ? 1 : 0) : categoryList.size();
		} catch (Exception e) {
			Log.e("RENROVO", "BindableExtendedGridAdapter.getCount() exception = " + e.getMessage());
			return 0;
		}
	}

	@Override
	public Pair<Object, ArrayList<Object>> getItem(int position) {
		if(categoryList == null)
			return null;

		final Object category = categoryList.get(position);
		final ArrayList<Object> entries = categoryAndItemsHashmap.get(category);

		return new Pair<Object, ArrayList<Object>>(category, entries);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Cache lookup comes first; a cached block is returned without rebuilding or rebinding.
		BindableLinearLayout currentView = findView(position);
		if (currentView == null) {
			try {
				currentView = new BindableLinearLayout(context);
				AbsListView.LayoutParams lineLayoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
				currentView.setLayoutParams(lineLayoutParams);
				currentView.setOrientation(LinearLayout.VERTICAL);

				// Categorized layout is used only when categories exist. A source that produced no
				// categories falls through to the single uncategorized block.
				if((categoryList != null)  && (categoryList.size() != 0 || mItemsSource == null)) { //Categorized Layout
					final Pair<Object, ArrayList<Object>> entry = getItem(position);
					explodeCategorizedGridView(currentView, entry);
				} else { //Not Categorized Layout
					final List<? extends Object> entries = mItemsSource;
					explodeUncategorizedGridView(currentView, entries);

				}
				// The block is cached only after it is fully built. If building throws, the partly
				// built view is still returned, but it is not cached.
				insertView(position, currentView);
			} catch (Exception e) {
				Log.e("RENROVO", "BindableExtendedGridAdapter.getView() exception exploding views = " + e.getMessage());
			}
			if (currentView == null)
				Log.e("RENROVO", "BindableExtendedGridAdapter.getView() returns null");
		}
		return currentView;
	}

	private void explodeUncategorizedGridView(LinearLayout currentView, List<? extends Object> entry) {
		final AbsListView.LayoutParams childLayoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT);
		final AbsListView.LayoutParams rowLayoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
		int numberOfItemsInARow = 0;
		ArrayList<BindableListItemView> childViews = new ArrayList<>();
		for (Object childEntry : entry) {

			BindableExtendedGridViewItem item = getItemForObject(childEntry.getClass());
			if (item == null)
				continue;
			// Row width comes from the last registered item in the list, so all rows use that one
			// count.
			numberOfItemsInARow = item.getItemNumberInARow();
			BindableListItemView childView = new BindableListItemView(context, viewBinder, item.getItemTemplate(), childEntry);
			childView.setOnClickListener(this);
			childView.setOnLongClickListener(this);
			childViews.add(childView);
			objectsForViews.put(childView, childEntry);
		}

		// Children are packed into rows of numberOfItemsInARow. For example, with 3 per row, 7
		// children give rows of 3, 3 and 1. If the count is 0, no row ever fills, so all children
		// share one row.
		LinearLayout row = newRow(context);
		int itemsInRow = 0;
		for (View child : childViews) {
			row.addView(child, childLayoutParams);
			itemsInRow++;
			if (itemsInRow == numberOfItemsInARow) {
				currentView.addView(row);
				row = newRow(context);
				itemsInRow = 0;
			}
		}
		currentView.addView(row, rowLayoutParams);
	}


	private void explodeCategorizedGridView(LinearLayout currentView, Pair<Object, ArrayList<Object>> entry) {
		final AbsListView.LayoutParams childLayoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT);
		final AbsListView.LayoutParams rowLayoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
		int numberOfItemsInARow = 0;
		// A header view is added only if the category's class has a template. Headers get no click
		// listeners and no objectsForViews entry.
		BindableExtendedGridViewItem header = getItemForObject(entry.first.getClass());
		if(header != null) {
			BindableListItemView headerView = new BindableListItemView(context, viewBinder, header.getItemTemplate(), entry.first);
			currentView.addView(headerView, rowLayoutParams);
		}



		ArrayList<BindableListItemView> childViews = new ArrayList<>();
		for (Object childEntry : entry.second) {

			BindableExtendedGridViewItem item = getItemForObject(childEntry.getClass());
			// Unlike the uncategorized path, there is no null check here; every item class in a
			// category must have a template.
			numberOfItemsInARow = item.getItemNumberInARow();
			BindableListItemView childView = new BindableListItemView(context, viewBinder, item.getItemTemplate(), childEntry);
			childView.setOnClickListener(this);
			childView.setOnLongClickListener(this);
			childViews.add(childView);
			objectsForViews.put(childView, childEntry);
		}


		LinearLayout row = newRow(context);
		int itemsInRow = 0;
		for (View child : childViews) {
			row.addView(child, childLayoutParams);
			itemsInRow++;
			if (itemsInRow == numberOfItemsInARow) {
				currentView.addView(row);
				row = newRow(context);
				itemsInRow = 0;
			}
		}
		currentView.addView(row, rowLayoutParams);
	}


	private LinearLayout newRow(Context c) {
		LinearLayout row = new LinearLayout(c);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
		row.setLayoutParams(layoutParams);
		row.setOrientation(LinearLayout.HORIZONTAL);
		return row;
	}


	/**
	 * Worked example with mCacheSize 2: inserting 0, 1, 2 gives the index [2, 1, 0], then 0 is
	 * evicted and its child views are forgotten.
	 */
	private void insertView(int position, BindableLinearLayout v) {
		itemViews.put(position, v);
		// Casting to Integer makes this remove by value rather than by index, so a re-inserted
		// position moves to the front instead of appearing twice.
		itemViewsPriorityIndex.remove((Integer) position);
		itemViewsPriorityIndex.add(0, position);
		while (itemViewsPriorityIndex.size() > mCacheSize) {
			int indexToRemove = itemViewsPriorityIndex.remove(itemViewsPriorityIndex.size() - 1);
			BindableLinearLayout evicted = itemViews.get(indexToRemove);
			itemViews.remove(indexToRemove);
			// Evicted blocks are not unbound, only forgotten in objectsForViews. The check keeps a
			// block from forgetting its own children when it is evicted right after insertion, as
			// happens with a cache size of 0.
			if (evicted != null && evicted != v)
				forgetChildViews(evicted);
		}
	}

	/**
	 * Unlike eviction, this path also unbinds the block before dropping its view-to-object
	 * entries.
	 */
	private void removeView(int position) {
		if (position < 0)
			return;
		BindableLinearLayout bv = itemViews.get(position);
		itemViews.remove(position);
		itemViewsPriorityIndex.remove((Integer) position);
		if (bv != null) {
			bv.unbind();
			forgetChildViews(bv);
		}
	}

	/**
	 * Recurses through the rows so that every nested item view's mapping is removed, not just the
	 * block's direct children.
	 */
	private void forgetChildViews(ViewGroup group) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			objectsForViews.remove(child);
			if (child instanceof ViewGroup)
				forgetChildViews((ViewGroup) child);
		}
	}

	private void removeViews(List<Integer> positions) {
		if (positions == null)
			return;

		Log.i("RENROVO", "BindableExtendedGridAdapter.removeViews positions size = " + positions.size());
		for (int pos : positions)
			removeView(pos);
	}

	private BindableLinearLayout findView(int position) {
		return itemViews.get(position);
	}

	/**
	 * Rebinds each cached category block to its current category and entries pair. Positions with
	 * no cached block are built later by getView.
	 */
	private void updateViews() {
		if(categoryList == null || categoryList.size() == 0)
			return;

		for (int i = 0; i < categoryList.size(); i++) {
			BindableLinearLayout bv = itemViews.get(i);
			if (bv != null)
				bv.bindTo(getItem(i));
		}
	}

	public Object findItemForView(View view) {
		if (!objectsForViews.containsKey(view))
			return null;
		else
			return objectsForViews.get(view);
	}

	public void registerBindableGridViewItemReceiver(IBindableGridViewItemReceiver receiver) {
		if (receiver != null)
			itemReceivers.add(receiver);
	}

	/**
	 * Receivers are called synchronously in registration order. The object may be null when the
	 * view has no mapping.
	 */
	private void notifyReceivers(Object obj, IBindableGridViewItemReceiver.EVENT_TYPE ev_type) {
		Log.v("RENROVO", "BindableExtendedGridAdapter notifyReceivers ev_type = " + ev_type);
		for (IBindableGridViewItemReceiver receiver : itemReceivers)
			receiver.receiveObject(obj, ev_type);
	}

	public void deregisterBindableGridViewItemReceiver(IBindableGridViewItemReceiver receiver) {
		if (receiver != null && itemReceivers.contains(receiver))
			itemReceivers.remove(receiver);
	}


	@Override
	public void onClick(View view) {
		Log.d("RENROVO", "BindableExtendedGridAdapter onClick");
		Object item = findItemForView(view);
		notifyReceivers(item, IBindableGridViewItemReceiver.EVENT_TYPE.CLICK);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) { Log.d("RENROVO", "BindableExtendedGridAdapter onTouch"); return false; }


	@Override
	public boolean onLongClick(View view) {
		Log.d("RENROVO", "BindableExtendedGridAdapter onLongClick");
		final Object item = findItemForView(view);
		notifyReceivers(item, IBindableGridViewItemReceiver.EVENT_TYPE.LONGCLICK);
		// Returning false leaves the long-click event unconsumed.
		return false;
	}


	public int getGridTemplate() {
		return mGridTemplate;
	}

	public void setGridTemplate(int mGridTemplate) {
		this.mGridTemplate = mGridTemplate;
	}

	public Map<BindableExtendedGridViewItem, BindableExtendedGridViewItem> getHeadersAndItems() {
		return mHeadersAndItems;
	}

	public void setHeadersAndItems(Map<BindableExtendedGridViewItem, BindableExtendedGridViewItem> mHeadersAndItems) {
		this.mHeadersAndItems = mHeadersAndItems;
	}

	public void setCacheSize(int cacheSize) {
		this.mCacheSize = cacheSize;
	}

	public int getHorizontalSpacing() {
		return mHorizontalSpacing;
	}

	public void setHorizontalSpacing(int horizontalSpacing) {
		this.mHorizontalSpacing = horizontalSpacing;
	}

	public int getVerticalSpacing() {
		return mVerticalSpacing;
	}

	public void setVerticalSpacing(int verticalSpacing) {
		this.mVerticalSpacing = verticalSpacing;
	}

	public List<? extends Object> getItemsSource() { return mItemsSource; }
}
