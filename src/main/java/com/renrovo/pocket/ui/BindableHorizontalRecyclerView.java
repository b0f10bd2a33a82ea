/*
 * Shows a bound list in a horizontal RecyclerView whose adapter gets stretch and margin settings
 * from layout attributes. The adapter is built lazily on the first setItemsSource, with a template
 * taken from an itemTemplate resource or a named selector in the view binder. A scroll listener
 * runs the onScroll command when the last item comes into view and re-arms whenever the item count
 * changes, which suits paged loading. After each update the view scrolls to the first live item
 * when scrollToLive is set, then to the adapter's current position if there is one.
 */
package com.renrovo.pocket.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.renrovo.commons.binding.interfaces.ICommand;
import com.renrovo.commons.binding.interfaces.IViewBinder;
import com.renrovo.pocket.olympics.R;
import com.renrovo.tdmf.DefaultTemplateSelector;
import com.renrovo.tdmf.Item;
import com.renrovo.tdmf.interfaces.ITemplateSelector;
import com.renrovo.tdmf.ui.BindableListRecyclerView;

import java.util.List;

public class BindableHorizontalRecyclerView extends BindableListRecyclerView {
    protected Context context;
    protected AttributeSet attrs;
    private final LinearLayoutManager layoutManager;

    private boolean loading = true;
    private int pastVisiblesItems, visibleItemCount, totalItemCount;

    private boolean IsStretchable=false;
    private boolean scrollToLive;
    private boolean hasMargin=false;
    private int marginWeight=0;
    private final String TAG = BindableHorizontalRecyclerView.class.getSimpleName();

    private int selectedItem;


    public BindableHorizontalRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs, false);
        this.selectedItem = -1;
        this.attrs = attrs;
        this.context = context;
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        setLayoutManager(layoutManager);

        try {
            // If reading fails, the catch leaves every flag at its initial value: not stretchable,
            // no margin, zero margin weight, no scroll to live.
            TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, R.styleable.BindableHorizontalRecyclerView, 0, 0);

            IsStretchable = ta.getBoolean(R.styleable.BindableHorizontalRecyclerView_is_stretchable, false);
            hasMargin = ta.getBoolean(R.styleable.BindableHorizontalRecyclerView_hasMargin, false);
            marginWeight = ta.getDimensionPixelSize(R.styleable.BindableHorizontalRecyclerView_marginWeight,0);
            scrollToLive = ta.getBoolean(R.styleable.BindableHorizontalRecyclerView_scrollToLive, false);

        } catch(Exception ex) { }


        addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy)
            {

                visibleItemCount = layoutManager.getChildCount();
                // A changed item count re-arms loading. Example: 3 visible from position 7 of 10
                // fires once, and the next fire waits until the count moves to, say, 20.
                if (layoutManager.getItemCount() != totalItemCount)
                    loading = true;
                totalItemCount = layoutManager.getItemCount();
                pastVisiblesItems = layoutManager.findFirstVisibleItemPosition();

                if (loading) {
                    if ( (visibleItemCount + pastVisiblesItems) >= totalItemCount)
                    {
                        loading = false;
                        if (onScroll!=null)
                            onScroll.execute(null);
                    }
                }
            }
        });


        // Takes up any adapter already attached; the live-item scan below runs only if one exists
        // with at least one item.
        adapter = (BindableRecyclerViewAdapter) getAdapter();

        // scroll to the first live item
        if(adapter != null &&
                adapter.getItemCount() > 0 &&
                adapter.getItemsSource() instanceof List) {

            // Unlike setItemsSource, this scan does not check scrollToLive.
            for (int i = 0; i < adapter.getItemsSource().size(); i++) {
                Object el = adapter.getItem(i);
                if (el instanceof Item && ((Item) el).hasState("isLive")) {
                    layoutManager.scrollToPosition(i);
                    break;
                }
            }
        }
        if (shallInsertDividerPadding())
            addItemDecoration(new DividerItemDecoration(context));
    }

    @Override
    public IViewBinder getViewBinder() {
        // Reads and writes the inherited viewBinder field directly.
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
        onScroll = value;
    }

    @Override
    public void setItemsSource(List<?> value) {
        // The template selector and adapter are made only once; later calls just swap the items,
        // so attribute changes after that are not applied.
        if (adapter == null) {
            final ITemplateSelector<Object> templateSelector;

            if (hasItemTemplate(attrs)) {
                int itemTemplate = getItemTemplate(attrs);
                templateSelector = new DefaultTemplateSelector(itemTemplate);
            } else {
                String templateSelectorKey = getTemplateSelector(attrs);
                templateSelector = (ITemplateSelector) getViewBinder().find(templateSelectorKey);
            }

            adapter = new BindableRecyclerViewAdapter(getContext(), getViewBinder(), templateSelector, IsStretchable, hasMargin, marginWeight);
            adapter.setItemsSource(value);
            setAdapter(adapter);
        } else {
            adapter.setItemsSource(value);

        }

        // Moves to the first item carrying the isLive state; a list with none leaves the position
        // unchanged.
        if (scrollToLive && value != null && layoutManager != null)
            for (int i = 0; i < value.size(); i++) {
                Object el = value.get(i);
                if (el instanceof Item && ((Item) el).hasState("isLive")) {
                    layoutManager.scrollToPosition(i);
                    break;
                }
            }
        // Comes after the live-item scroll, so a current adapter position takes the place of the
        // live item as the scroll target.
        updateSelectedItemVisibility();

    }

    private void updateSelectedItemVisibility() {
        if (adapter != null) {
            selectedItem = adapter.getCurrentPosition();
            if (selectedItem != -1) {
                scrollToPosition(selectedItem);
            }
        }
    }

    @Override
    public List<?> getItemsSource() {
        // Returns null until the first setItemsSource has created the adapter.
        return adapter!= null ? adapter.getItemsSource() : null;
    }

    protected static boolean hasItemTemplate(AttributeSet attrs) {
        // A resource id of 0 means the itemTemplate attribute is absent or not a resource.
        return getItemTemplate(attrs) != 0;
    }

    protected static int getItemTemplate(AttributeSet attrs) {
        // Looked up with a null namespace, so it matches an unprefixed itemTemplate attribute in
        // the layout XML.
        return attrs.getAttributeResourceValue(null, "itemTemplate", 0);
    }

    protected static String getTemplateSelector(AttributeSet attrs) {
        // Returns null when the attribute is absent.
        return attrs.getAttributeValue(null, "templateSelector");
    }

    @Override
    public void setClick(ICommand value) {
        super.setClick(value);

        // The adapter gets the command only if it already exists; a command set earlier reaches
        // only the superclass.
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
