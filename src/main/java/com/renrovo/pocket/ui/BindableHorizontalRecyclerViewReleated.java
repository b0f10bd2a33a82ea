/*
 * Shows a list bound to data as a horizontal grid with three rows on tablets and two on other
 * devices. A list given to setItemsSource is first reordered by ReleatedVideoManager, then handed
 * to a BindableRecyclerViewAdapter. That adapter is created on the first call and reused after
 * that. Layout attributes control item stretching, margins and whether the grid jumps to a live
 * item. A scroll listener fires the scroll command once when the end of the list comes into view.
 * Click commands go both to the base class and to the adapter.
 */
package com.renrovo.pocket.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.renrovo.commons.binding.interfaces.ICommand;
import com.renrovo.commons.binding.interfaces.IViewBinder;
import com.renrovo.pocket.olympics.R;
import com.renrovo.pocket.utils.ScreenUtils;
import com.renrovo.pocket.video_releated.ReleatedVideoManager;
import com.renrovo.tdmf.DefaultTemplateSelector;
import com.renrovo.tdmf.Item;
import com.renrovo.tdmf.interfaces.ITemplateSelector;
import com.renrovo.tdmf.ui.BindableListRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class BindableHorizontalRecyclerViewReleated extends BindableListRecyclerView {

    /**
     * Kept as a field because the scroll listener and the scroll-to-live search both need the
     * grid's child count, item count and positions.
     */
    private GridLayoutManager gridLM;

    /**
     * Set on every scroll event and read only by the end-of-list check in the scroll listener.
     */
    private int pastVisiblesItems, visibleItemCount, totalItemCount;
    /**
     * Allows one end-of-list trigger at a time; cleared when the scroll command fires and set
     * again by setItemsSource.
     */
    private boolean loading = true;
    private List<?> listSorted;

    private boolean IsStretchable = false;
    private boolean hasMargin = false;
    private int marginWeight = 0;
    private boolean scrollToLive ;
    private final String TAG = BindableHorizontalRecyclerViewReleated.class.getSimpleName();
    /**
     * Holds the adapter's current position after each setItemsSource; -1 means no selection and no
     * scroll.
     */
    private int selectedItem = -1;
    protected Context context;
    protected AttributeSet attrs;

    public BindableHorizontalRecyclerViewReleated(Context context, AttributeSet attrs) {
        super(context, attrs, false);
        this.attrs = attrs;
        this.context = context;

        // With horizontal orientation the span count is the number of rows, so tablets get three
        // rows and other devices two.
        if (ScreenUtils.isTablet(this.context)){
             gridLM = new GridLayoutManager(context, 3);
        }
        else {
             gridLM = new GridLayoutManager(context, 2);
        }

        gridLM.setOrientation(GridLayoutManager.HORIZONTAL);
        setLayoutManager(gridLM);

        // Reads the stretch, margin, margin size and scroll-to-live options from the
        // BindableHorizontalRecyclerView styleable; each falls back to false or 0 when unset.
        try {
            TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.BindableHorizontalRecyclerView, 0, 0);
            this.IsStretchable = a.getBoolean(R.styleable.BindableHorizontalRecyclerView_is_stretchable, false);
            this.hasMargin = a.getBoolean(R.styleable.BindableHorizontalRecyclerView_hasMargin, false);
            this.marginWeight = a.getDimensionPixelSize(R.styleable.BindableHorizontalRecyclerView_marginWeight, 0);
            this.scrollToLive = a.getBoolean(R.styleable.BindableHorizontalRecyclerView_scrollToLive,false);
        } catch (Exception e) {

        }

        this.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                visibleItemCount = gridLM.getChildCount();
                totalItemCount = gridLM.getItemCount();
                pastVisiblesItems = gridLM.findFirstVisibleItemPosition();

                // The end is reached when visible plus first-visible covers the total. For
                // example, 4 visible children starting at position 6 with 10 items gives 10 >= 10,
                // so the command runs once.
                if (loading) {
                    if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                        loading = false;
                        if (onScroll != null)
                            onScroll.execute(null);
                    }
                }
            }
        });

        // Takes whatever adapter is already set; the live-item search below runs only if it has
        // items.
        adapter = (BindableRecyclerViewAdapter) getAdapter();

        if (adapter != null && adapter.getItemCount() > 0) {
            if (adapter.getItemsSource() instanceof List) {

                for (int i = 0; i < adapter.getItemsSource().size(); i++) {
                    Object o = adapter.getItem(i);

                    if (o instanceof Item) {
                        if (((Item) o).hasState("isLive")) {
                            gridLM.scrollToPosition(i);
                            break;
                        }
                    }
                }
            }
        }

        if (this.shallInsertDividerPadding()) {
            this.addItemDecoration(new DividerItemDecoration(context));
        }
    }

    @Override
    public IViewBinder getViewBinder() {
        return this.viewBinder;
    }

    @Override
    public void setViewBinder(IViewBinder value) {
        this.viewBinder = value;
    }

    @Override
    public ICommand getScroll() {
        return this.onScroll;
    }

    @Override
    public void setScroll(ICommand value) {
        this.onScroll = value;
    }

    @Override
    public void setItemsSource(List<?> value) {

        // Re-enables the end-of-list trigger so the new list can request more items when it is
        // scrolled to its end.
        loading = true;
        // Stays an empty list when value is null, so a newly created adapter never receives null.
        List<?> list = new ArrayList<>();
        if (value != null) {
            list = ReleatedVideoManager.getInstance().getSortedList(value);
        }


        // The template comes from the itemTemplate attribute if it is present. Otherwise the view
        // binder looks up the selector named by templateSelector.
        if (this.adapter == null) {
            ITemplateSelector templateSelector = hasItemTemplate(attrs) ?
                    new DefaultTemplateSelector(getItemTemplate(attrs)) :
                    (ITemplateSelector) getViewBinder().find(getTemplateSelector(attrs));
            this.adapter = new BindableRecyclerViewAdapter(this.getContext(), getViewBinder(), templateSelector, IsStretchable, hasMargin, marginWeight);
            this.adapter.setItemsSource(list);
            setAdapter(this.adapter);
        } else {
            // A reused adapter is given the sorted list, or null when value is null, and is set
            // again on the view.
            if (value != null) {
                list = ReleatedVideoManager.getInstance().getSortedList(value);
                adapter.setItemsSource(list);
                setAdapter(this.adapter);
            }
            else {
                adapter.setItemsSource(value);
                setAdapter(this.adapter);
            }
        }

        // Scrolls only when the scrollToLive attribute is true and a list was given. The first
        // Item with state "isLive" wins.
        if (scrollToLive){
            if (value != null) {
                if (gridLM != null) {

                    for (int i = 0; i < list.size(); i++) {
                        Object o = list.get(i);

                        if (o instanceof Item) {
                            if (((Item) o).hasState("isLive")) {
                                gridLM.scrollToPosition(i);
                                break;
                            }
                        }
                    }

                }
            }
        }

        // Runs after the live-item scroll, so a selected position other than -1 takes precedence
        // over it.
        updateSelectedItemVisibility();
    }

    /**
     * Reads the adapter's current position and scrolls it into view; nothing happens without an
     * adapter or when the position is -1.
     */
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
        return adapter != null ? adapter.getItemsSource() : null;
    }

    /**
     * The itemTemplate attribute is read without a namespace; a resource value of 0 counts as
     * absent.
     */
    protected static boolean hasItemTemplate(AttributeSet attrs) {
        return getItemTemplate(attrs) != 0;
    }


    protected static int getItemTemplate(AttributeSet attrs) {
        return attrs.getAttributeResourceValue(null, "itemTemplate", 0);
    }

    protected static String getTemplateSelector(AttributeSet attrs) {
        return attrs.getAttributeValue(null, "templateSelector");
    }

    /**
     * The instanceof check also skips forwarding when no adapter exists yet.
     */
    @Override
    public void setClick(ICommand value) {
        super.setClick(value);
        if (this.adapter instanceof BindableRecyclerViewAdapter)
            adapter.setTabletClickListener(value);
    }

    @Override
    public void setLongClick(ICommand value) {
        super.setLongClick(value);
        if (this.adapter instanceof BindableRecyclerViewAdapter)
            adapter.setTabletLongClickListener(value);
    }

}
