/*
 * Vertical, non-reversed list built on BindableListRecyclerView. It creates its
 * BindableRecyclerViewAdapter on the first setItemsSource call, choosing the item template from
 * the XML attributes, and then scrolls to the item the adapter reports as current. Scroll events
 * go to refreshAdverting, and click commands are handed on to the adapter when one exists.
 */
package com.renrovo.pocket.ui;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.renrovo.commons.binding.interfaces.ICommand;
import com.renrovo.commons.binding.interfaces.IViewBinder;
import com.renrovo.tdmf.DefaultTemplateSelector;
import com.renrovo.tdmf.interfaces.ITemplateSelector;
import com.renrovo.tdmf.ui.BindableListRecyclerView;

import java.util.List;

public class BindableVerticalListRecyclerView extends BindableListRecyclerView {

    protected Context context;
    protected AttributeSet attrs;
    private final RecyclerView.LayoutManager layoutManager;
    private int visibleItemCount;
    private int totalItemCount;
    private int pastVisiblesItems;
    private boolean loading = true;
    private final String TAG = BindableVerticalListRecyclerView.class.getSimpleName();
    private int selectedItem = -1;

    public BindableVerticalListRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs, true);

        this.attrs = attrs;
        this.context = context;
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        setLayoutManager(layoutManager);

        // Every scroll delta is forwarded with the vertical value first, as refreshAdverting(dy,
        // dx).
        setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                refreshAdverting(dy, dx);
            }
        });
        // The divider decoration is added once, at construction, when shallInsertDividerPadding
        // allows it.
        if (shallInsertDividerPadding()) {
            addItemDecoration(new DividerItemDecoration(context));
        }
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
            // An "itemTemplate" resource id from the XML wins and is wrapped in a
            // DefaultTemplateSelector. Without one, the "templateSelector" attribute names an
            // object looked up through the view binder, using the attributes kept by the
            // constructor.
            ITemplateSelector templateSelector = hasItemTemplate(this.attrs) ? new DefaultTemplateSelector(getItemTemplate(this.attrs)) : (ITemplateSelector) getViewBinder().find(getTemplateSelector(this.attrs));
            // The adapter is built with no match-parent width and no item margins.
            adapter = new BindableRecyclerViewAdapter(getContext(), getViewBinder(), templateSelector, false, false, 0);
            adapter.setItemsSource(value);
            setAdapter(adapter);
        } else {
            // On later calls only the items change; the adapter and its template selector are
            // kept.
            adapter.setItemsSource(value);
        }
        // Runs on every call, so each new list scrolls to its "isCurrent" item.
        updateSelectedItemVisibility();
    }

    private void updateSelectedItemVisibility() {

        if (adapter != null) {

            selectedItem = adapter.getCurrentPosition();

            // -1 means no item was tagged, and the scroll position stays where it was.
            if (selectedItem != -1)
                scrollToPosition(selectedItem);
        }
    }

    @Override
    public List<?> getItemsSource() {
        return adapter != null ? adapter.getItemsSource() : null;
    }

    static protected boolean hasItemTemplate(AttributeSet attrs) {
        // 0 is the default returned when the attribute is missing, so a zero resource id counts as
        // no template.
        return BindableVerticalListRecyclerView.getItemTemplate(attrs) != 0;
    }

    static protected int getItemTemplate(AttributeSet attrs) {
        // Read with a null namespace, which matches an unprefixed itemTemplate attribute.
        return attrs.getAttributeResourceValue(null, "itemTemplate", 0);
    }

    static protected String getTemplateSelector(AttributeSet attrs) {
        // Returns null when the attribute is absent.
        return attrs.getAttributeValue(null, "templateSelector");
    }


    @Override
    public void setClick(ICommand value) {
        super.setClick(value);
        // Before the first setItemsSource call there is no adapter, so only the superclass
        // receives the command.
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
}
