/*
 * Horizontally scrolling 12-span grid for video hub items, in which each item's span comes from
 * its state flags. Big items take 8 spans, medium 4, info items 12 and the rest 3. On tablets,
 * setItemsSource regroups the list so that the two items after a big item share one
 * MultipleLayoutContainer, which takes 4 spans when its first item is medium. The template
 * selector is always a VideoHubTemplateSelector. Scrolling to the end fires the scroll command
 * once per items source, and each setItemsSource call allows the next request. The click command
 * is stored so that an adapter created later still receives it.
 */
package com.renrovo.pocket.ui;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.renrovo.commons.binding.interfaces.ICommand;
import com.renrovo.pocket.model.MultipleLayoutContainer;
import com.renrovo.pocket.olympics.R;
import com.renrovo.pocket.selectors.VideoHubTemplateSelector;
import com.renrovo.pocket.utils.ScreenUtils;
import com.renrovo.tdmf.Item;
import com.renrovo.tdmf.interfaces.ITemplateSelector;
import com.renrovo.tdmf.ui.BindableListRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class BindableVideoHubGrid extends BindableListRecyclerView {

    private final GridLayoutManager layoutManager;
    /**
     * Cleared when a request fires and set again only by setItemsSource, not by a change in the
     * item count.
     */
    private boolean loading = true;
    private int pastVisiblesItems;
    private int visibleItemCount;
    private int totalItemCount;
    private List itemSource;
    private OnScrollListener onScrollRecycler;
    private ITemplateSelector<Object> templateSelector;
    /**
     * Last click command, kept so that an adapter created later in setItemsSource can receive it.
     */
    private ICommand value;
    protected boolean shallInsertItemDecoration = false;
    private Context context;

    public BindableVideoHubGrid(Context context,
                                AttributeSet attrs) {
        super(context, attrs, false);
        this.context = context;
        this.attrs = attrs;

        // Twelve spans across a horizontal grid, so spans divide the height into rows and the grid
        // scrolls sideways.
        layoutManager= new GridLayoutManager(context,12,GridLayoutManager.HORIZONTAL,false);

        setLayoutManager(layoutManager);

        loading = true;

        // Span size depends on the item's size state
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {

                // Reads the adapter's list, which on tablets is the regrouped list, so positions
                // match what is laid out.
                List<?> list = adapter.getItemsSource();
                int numOfRows = 0;

                if(list.get(position) instanceof Item) {

                    // Example: a big item takes 8 of the 12 spans, which leaves 4, exactly the
                    // span of a medium item or of a medium container.
                    if ( ((Item) list.get(position)).hasState("isBig") ) {
                        numOfRows = 8;
                    } else if ( ((Item) list.get(position)).hasState("isMedium")) {
                            numOfRows = 4;

                    } else if ( ((Item) list.get(position)).hasState("isInfoItem")) {
                            // Info items fill all 12 spans, so each stands alone in its column.
                            numOfRows = 12;

                    } else
                        numOfRows = 3;

                }else if(list.get(position) instanceof MultipleLayoutContainer){


                    // A container spans 4 only when its first item is medium. Otherwise, and for
                    // any other element type, the span stays 0.
                    if(((MultipleLayoutContainer) list.get(position)).getItemAt(0).hasState("isMedium"))
                            numOfRows = 4;

                }

                return numOfRows;
            }
        });

        onScrollRecycler = new OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx,
                                   int dy) {

                visibleItemCount = layoutManager.getChildCount();
                totalItemCount = layoutManager.getItemCount();
                pastVisiblesItems = layoutManager
                        .findFirstVisibleItemPosition();
                refreshAdverting(dy, dx);

                // The onScroll command is null-checked, so the grid works without a scroll
                // command.
                if (loading) {

                    // Same end test as the vertical list, for example 6 visible from position 14
                    // of 20 gives 20 >= 20 and triggers a request.
                    if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                        loading = false;


                        if (onScroll != null)
                            onScroll.execute(null);

                    }

                }
            }

        };

        setOnScrollListener(onScrollRecycler);
        addItemDecoration(attrs);
    }

    /**
     * Creates the selector on first use and keeps it for every later adapter.
     */
    private void createTemplateSelector() {
        if (templateSelector == null)
            templateSelector = new VideoHubTemplateSelector();
    }

    /**
     * Reads insert_divider through the theme, with true as the default. Any exception is swallowed
     * and the flag keeps its value, which is false on the first call, so in that case no divider
     * is added.
     */
    protected void addItemDecoration(AttributeSet attrs){
        try{
            Resources.Theme theme = context.getTheme();
            TypedArray declaredDrawableAttrs = theme.obtainStyledAttributes(attrs, R.styleable.BindableVideoHubGrid, 0, 0);

             shallInsertItemDecoration = declaredDrawableAttrs.getBoolean(R.styleable.BindableVideoHubGrid_insert_divider, true);

            declaredDrawableAttrs.recycle();

        }catch (Exception e){
        }
        if (shallInsertItemDecoration)
            addItemDecoration(new DividerItemDecoration(context));
    }
    /**
     * Returns a new theme-divider decoration on every call.
     */
    protected RecyclerView.ItemDecoration getItemDecoration(){
        return  new DividerItemDecoration(context);
    }

    @Override
    public void setItemsSource(final List<?> value) {

        this.itemSource = value;
        // Phones use the list as given. Tablets get the grouped list built by buildMultitList.
        List list = ScreenUtils.isTablet(context) ? buildMultitList(value) : value;
        createTemplateSelector();
        if (adapter == null) {
            adapter = new BindableRecyclerViewAdapter(getContext(), getViewBinder(), templateSelector, false, false, 0);

            // Hands the stored click command to the new adapter. Long-click commands are not
            // stored, so one set before the adapter exists never reaches it.
            if(this.value!=null){
                adapter.setTabletClickListener(this.value);
            }

        }

        adapter.setItemsSource(list);
        // setAdapter runs on every call, including when the same adapter is reused.
        setAdapter(adapter);
        // Allows the next end-of-list request for the new data.
        loading = true;

    }

    // On tablets, the two items following a big item are grouped into one row
    private List buildMultitList(List<?> list) {
        // Only Item elements are copied, so any other element in the input is dropped.
        List result = new ArrayList<>();

        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) instanceof Item) {
                Item item = (Item) list.get(i);

                if (item.hasState("isInfoItem")) {
                    result.add(item);
                } else if (item.hasState("isBig")) {
                    result.add(item);
                    ArrayList sublist = new ArrayList();

                    // Example: for [Big, A, B, C], at i = 0 the test 2 < 4 holds, so A and B go
                    // into the container, i moves to 2 and the loop goes on with C. When a big
                    // item is one of the last two, for example [X, Big, A], the test fails, the
                    // container stays empty and A is then added on its own.
                    if (i + 2 < list.size()) {
                        for (int subIndex = 1; subIndex <= 2; subIndex++) {
                            sublist.add(list.get(i + 1));
                            i = i + 1;
                        }
                    }
                    // The container is always created with 2 and appended after the big item, even
                    // when its sublist is empty.
                    MultipleLayoutContainer entireRow = new MultipleLayoutContainer(2, sublist);
                    result.add(entireRow);
                }else{
                    result.add(item);
                }
            }
        }
        return result;
    }

    @Override
    public void setClick(ICommand value) {
        super.setClick(value);
        this.value = value;
        if (adapter instanceof BindableRecyclerViewAdapter){
            adapter.setTabletClickListener(value);
        }

    }

    @Override
    public void setLongClick(ICommand value) {
        super.setLongClick(value);
        if (adapter instanceof BindableRecyclerViewAdapter){
            adapter.setTabletLongClickListener(value);
        }

    }

    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        return super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
    }
}
