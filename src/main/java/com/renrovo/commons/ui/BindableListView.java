/*
 * A ListView that builds its adapter from items given to setItemsSource, set up by layout
 * attributes read in the two-argument constructor: a template resource id, a sort specification
 * and a template-selector specification. A click or long click looks up the item at the tapped
 * position in the items source and passes it to the matching ICommand when that command can
 * execute. The selected row is kept as an index, and setSelection marks the matching row view as
 * activated and scrolls to it. The adapter exists only after the first setItemsSource call; until
 * then the item getters return null.
 */
package com.renrovo.commons.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.renrovo.commons.binding.PropertyItemSorter;
import com.renrovo.commons.binding.TemplateSelector;
import com.renrovo.commons.binding.TemplateSelectorSpecification;
import com.renrovo.commons.binding.TemplateSelectorSpecificationListParser;
import com.renrovo.commons.binding.TemplateSelectorSpecificationParser;
import com.renrovo.commons.binding.interfaces.IBindableView;
import com.renrovo.commons.binding.interfaces.ICommand;
import com.renrovo.commons.binding.interfaces.IViewBinder;
import com.renrovo.commons.common.IParser;
import com.renrovo.commons.common.NullLogger;
import com.renrovo.commons.interactive.BindableListAdapter;
import com.renrovo.commons.reactive.Func;
import com.renrovo.commons.reactive.Tuple;

import java.util.Comparator;
import java.util.List;

public class BindableListView extends ListView implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, IBindableView {
	private BindableListAdapter adapter;
	/**
	 * Starts as ICommand.empty, so the click handlers can call it before setClick or setLongClick
	 * is used.
	 */
	private ICommand onClick = ICommand.empty;
	private ICommand onLongClick = ICommand.empty;
	private IViewBinder viewBinder;
	private int itemTemplate;
	private Comparator<Object> itemSorter;
	private Func<Tuple.Pair<Integer, Object>, Integer> itemTemplateSelector;
	/**
	 * Index of the selected row, with -1 for none; as an int field it starts at 0, not -1.
	 */
	private int selectedItem;

	public BindableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Only this constructor reads the attributes and registers the click listeners; the
		// three-argument one leaves the template at 0, the selector and sorter null and clicks
		// unhandled.
		itemTemplate = BindableListView.getItemTemplate(context, attrs);
		itemTemplateSelector = BindableListView.getItemTemplateSelector(context, attrs);
		itemSorter = getItemSorter(context, attrs);
		this.setOnItemClickListener(this);
		this.setOnItemLongClickListener(this);
	}

	public BindableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public IViewBinder getViewBinder() {
		return viewBinder;
	}

	@Override
	public void setViewBinder(IViewBinder viewBinder) {
		this.viewBinder = viewBinder;
	}
	
	public ICommand getClick() {
		return onClick;
	}

	public void setClick(ICommand value) {
		this.onClick = value;
	}

	public ICommand getLongClick() {
		return onLongClick;
	}

	public void setLongClick(ICommand value) {
		this.onLongClick = value;
	}

	public void setItemsSource(List<?> value) {
		// The first call creates the adapter with the current view binder and attribute settings,
		// so setViewBinder must come before it; later calls only replace the items.
		if (adapter == null) {
			adapter = new BindableListAdapter(getContext(), getViewBinder());
			adapter.setItemTemplate(itemTemplate);
			adapter.setItemTemplateSelector(itemTemplateSelector);
			adapter.setItemSorter(itemSorter);
			
			adapter.setItemsSource(value);
			this.setAdapter(adapter);
		} else {
			adapter.setItemsSource(value);
		}
	}

	public List<?> getItemsSource() {
		return adapter != null ? adapter.getItemsSource() : null;
	}

	private static int getItemTemplate(Context context, AttributeSet attrs) {
		// Reads the attribute with no namespace; 0 means it is absent.
		return attrs.getAttributeResourceValue(null, "itemTemplate", 0);
	}
	
	// "itemSortBy" is either "<property>" or "<property> <direction>", where "desc" sorts descending
	private static Comparator<Object> getItemSorter(Context context, AttributeSet attrs) {

		PropertyItemSorter sorter = null;
		final String selectorText = attrs.getAttributeValue(null, "itemSortBy");

		if (selectorText != null && !selectorText.equals("")) {
			
			// "name desc" splits into two parts and sorts by name descending, and "name asc" sorts
			// ascending because only "desc" sets the flag; "name" or "a b c" passes the whole text
			// to the one-argument constructor.
			String[] splits = selectorText.split(" ");
			if (splits != null && splits.length == 2) {
				sorter = new PropertyItemSorter(splits[0], splits[1].equalsIgnoreCase("desc"));
			}
			else {
				sorter = new PropertyItemSorter(selectorText);
			}
		}
		
		return sorter;
	}
	
	private static Func<Tuple.Pair<Integer, Object>, Integer> getItemTemplateSelector(Context context, AttributeSet attrs) {

		TemplateSelector selector = null;
		final String selectorText = attrs.getAttributeValue(null, "itemTemplateSelector");

		// Unlike itemSortBy, an empty string is still parsed; a null parse result leaves the
		// selector null, and parse messages go to NullLogger.
		if (selectorText != null) {
			final IParser<List<TemplateSelectorSpecification>> listParser = new TemplateSelectorSpecificationListParser(new TemplateSelectorSpecificationParser(context, NullLogger.instance));
			final List<TemplateSelectorSpecification> specs = listParser.parse(selectorText);
			if (specs != null) {
				selector = new TemplateSelector(specs);
			}
		}
		return selector;
	}

	@Override
	public View getSelectedView() {
		// Asks the adapter for a view of that position with no recycled view or parent, rather
		// than taking the row on screen.
		return adapter != null && selectedItem >= 0 && selectedItem < adapter.getCount() ? adapter.getView(selectedItem, null, null) : null;
	}

	@Override
	public Object getSelectedItem() {
		return adapter != null && selectedItem >= 0 && selectedItem < adapter.getCount() ? adapter.getItem(selectedItem) : null;
	}

	public void setSelectedItem(Object obj) {
		if (adapter == null || obj == null) {
			setSelection(-1);
			return;
		}
		int selidx = -1;
		// Linear search by equals in which the first match wins; no match leaves -1, which clears
		// the selection.
		for (int i=0; i<adapter.getCount(); i++)
			if (obj.equals(adapter.getItem(i))) {
				selidx = i;
				break;
			}
		setSelection(selidx);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void setSelection(int position) {
		if (adapter == null) {
			selectedItem = -1;
			return;
		}
		// Out-of-range positions become -1; for example, position 5 with 3 items clears the
		// selection.
		if (position < 0 || position >= adapter.getCount())
			position = -1;
		boolean changed = selectedItem != position;
		selectedItem = position;
		// Each position's adapter view is marked activated only if it is the chosen position.
		for (int i=0; i<adapter.getCount(); i++) {
			final View childView = adapter.getView(i, null, null);
			childView.setActivated(i == position);
		}
		// Scrolls only when the index really changed, so reselecting the same row does not scroll
		// again.
		if (changed)
			smoothScrollToPosition(selectedItem);
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		boolean res = false;
		// Returning true only when the command ran tells the list that the long click was
		// consumed.
		Object parameter = getItemsSource().get(position);
		if (onLongClick.canExecute(parameter)) {
			onLongClick.execute(parameter);
			res = true;
		}
		return res;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Object parameter = getItemsSource().get(position);
		if (onClick.canExecute(parameter))
			onClick.execute(parameter);
	}
}
