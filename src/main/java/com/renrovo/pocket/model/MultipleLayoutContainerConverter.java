package com.renrovo.pocket.model;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.renrovo.commons.binding.interfaces.IViewBinder;
import com.renrovo.pocket.olympics.R;
import com.renrovo.tdmf.interfaces.ITemplateSelector;
import com.renrovo.commons.ui.BindableListItemView;

/**
 * Turns a single source, or a MultipleLayoutContainer, into a view. A row becomes a horizontal
 * LinearLayout of equally weighted cells.
 */
public class MultipleLayoutContainerConverter {

    private boolean removeMarginBottom = false;
    private boolean addMarginIntraItems = false;

    private final Context context;
    private final ITemplateSelector templateSelector;
    private final IViewBinder viewBinder;
    private final MultipleLayoutContainerItemActions multipleLayoutContainerItemActions;

    private final Drawable layoutVerticalDivider;
    private final Drawable backgroundDrawableForEmptyItems;

    private final int backgroundColorForEmptyItems;

    /**
     * Constructor that initialize the internal
     * state of the class
     *
     * @param applicationContext is the Android context
     * @param templateSelector is the class that will handle the templates
     * @param viewBinder is the platform that bind the source (model) to the view
     * @param multipleLayoutContainerItemActions are action that should be attached to the
     *                                           views that will be placed inside the row
     * @param hasMarginIntraItems set the flag to show dividers between item of the same row
     */
    public MultipleLayoutContainerConverter(Context applicationContext,
                                            ITemplateSelector templateSelector,
                                            IViewBinder viewBinder,
                                            MultipleLayoutContainerItemActions multipleLayoutContainerItemActions,
                                            boolean hasMarginIntraItems) {
        this.context = applicationContext;

        this.templateSelector = templateSelector;
        this.viewBinder = viewBinder;

        this.multipleLayoutContainerItemActions = multipleLayoutContainerItemActions;

        layoutVerticalDivider = applicationContext.getResources().getDrawable(R.drawable.vertical_divider);
        backgroundDrawableForEmptyItems = new ColorDrawable(Color.TRANSPARENT);
        backgroundColorForEmptyItems = applicationContext.getResources().getColor(android.R.color.transparent);

        addMarginIntraItems = hasMarginIntraItems;
    }

    /**
     * Used to create the view, the source
     * is either a single element (item or other) to bind
     * or a MultipleLayoutContainer to bind with more elements
     *
     * @param source is the element to be bound (single or multiple)
     * @param position is the position passed to the template selector and the item actions
     */
    public View getViewFor(Object source, int position){

        View createdViewForType;

        if(isMultipleLayoutContainerType(source)){
            createdViewForType = getViewForMultipleItems(position, (MultipleLayoutContainer) source);
        }
        else{
            createdViewForType = buildViewForItem(position, source);
        }

        return createdViewForType;
    }

    private boolean isMultipleLayoutContainerType(Object source){
        return source instanceof MultipleLayoutContainer;
    }

    /**
     * Always builds expectedNumberOfColumns cells, so a short row keeps the same cell widths as a
     * full one.
     */
    private LinearLayout getViewForMultipleItems(int position, MultipleLayoutContainer source) {

        int effectiveNumberOfLayoutsInTheContainer = source.getEffectiveNumberOfGivenLayouts();

        LinearLayout container = generateLayoutForRowWithMultipleViews();

        for(int positionInTheRow = 0; positionInTheRow < source.getExpectedNumberOfColumns(); positionInTheRow++){

            // Padding cells are still bound to Item.empty so that each takes its share of the
            // width.
            BindableListItemView currentItemView = buildViewForItem(position, source.getItemAt(positionInTheRow));

            // Padding cells use INVISIBLE rather than GONE, so they keep their space; their click
            // listener is removed.
            if(isEmptyItem(positionInTheRow, effectiveNumberOfLayoutsInTheContainer)){

                clearBackgroundAndCallbacks(currentItemView);
            }

            container.addView(currentItemView, getParamsForMultiple());
        }

        return container;
    }

    private BindableListItemView buildViewForItem(int position, Object source) {

        // Every cell of a row receives the row's position, not its own column.
        int template = templateSelector.templateFor(source, position);
        BindableListItemView currentView = new BindableListItemView(context, viewBinder, template, source);

        // Without item actions, the views get no listeners at all.
        if(multipleLayoutContainerItemActions != null){
            currentView.setOnClickListener(multipleLayoutContainerItemActions.getItemClickListener(source, position));
            currentView.setOnLongClickListener(multipleLayoutContainerItemActions.getLongClickListener(source));
            currentView.setOnTouchListener(multipleLayoutContainerItemActions.getItemTouchListener(source));
        }

        return currentView;
    }

    private LinearLayout generateLayoutForRowWithMultipleViews() {

        LinearLayout container = new LinearLayout(context);
        // the row spans the width of its list (a RecyclerView would give it its content's width)
        container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        container.setDividerDrawable(layoutVerticalDivider);

        if(!removeMarginBottom){
            container.setPadding(0, 0, 0, 0);
        }

        // Dividers appear only between cells, never at the ends, and only when intra-item margins
        // were requested.
        if(addMarginIntraItems) {
            container.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        }

        container.requestDisallowInterceptTouchEvent(true);

        return container;
    }

    private boolean isEmptyItem(int currentPosition, int effectiveNumberOrLayouts) {
        return currentPosition >= effectiveNumberOrLayouts;
    }

    private void clearBackgroundAndCallbacks(View elementView){
        elementView.setVisibility(View.INVISIBLE);
        elementView.setOnClickListener(null);
    }

    private LinearLayout.LayoutParams getParamsForMultiple() {
        // Width 0 with weight 1 splits the row evenly; with three columns, each cell gets a third.
        return new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
    }

    public boolean isRemoveMarginBottom() {
        return removeMarginBottom;
    }

    /**
     * Affects only rows built after the call.
     */
    public void setRemoveMarginBottom(boolean removeMarginBottom) {
        this.removeMarginBottom = removeMarginBottom;
    }
}
