/*
 * Builds list rows for a flow grid, either one bound item view or a horizontal row of equal-width
 * cells for a MultipleLayoutContainer. Each cell's layout comes from the template selector at the
 * row's position, and cells beyond the container's real item count are emptied as placeholders.
 * Click and long-click commands are held in fields and read at event time, so commands set after
 * the rows were built still apply.
 */
package com.renrovo.pocket.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.renrovo.commons.binding.interfaces.ICommand;
import com.renrovo.commons.binding.interfaces.IViewBinder;
import com.renrovo.pocket.model.MultipleLayoutContainer;
import com.renrovo.pocket.olympics.R;
import com.renrovo.tdmf.interfaces.ITemplateSelector;
import com.renrovo.tdmf.ui.BindableListAdapter;
import com.renrovo.tdmf.ui.BindableListView;
import com.renrovo.commons.ui.BindableListItemView;

public class BindableFlowGridAdapter extends BindableListAdapter {

    private final Drawable layoutVerticalDivider;
    private final int backgroundColorForEmptyItems;
    private final Drawable backgroundDrawableForEmptyItems;

    private ICommand click;
    private ICommand longClick;

    public BindableFlowGridAdapter(final Context context, final IViewBinder viewBinder, final ITemplateSelector<Object> templateSelector) {
        super(context, viewBinder, templateSelector);
        layoutVerticalDivider = context.getResources().getDrawable(R.drawable.vertical_divider);
        // A ColorDrawable with color 0 is fully transparent; placeholders use it in place of their
        // normal background.
        backgroundDrawableForEmptyItems = new ColorDrawable(0);
        backgroundColorForEmptyItems = context.getResources().getColor(android.R.color.transparent);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A fresh view is built on every call and the recycled view passed in is never reused;
        // this empty list view is returned only if building fails.
        View layout = new BindableListView(context, null);
        try {
            Object item = getItem(i);
            if (item instanceof MultipleLayoutContainer) {
                layout = getViewForMultipleItems(i, (MultipleLayoutContainer) item);
            } else {
                layout = buildViewForItem(i, item);
            }
        } catch (IndexOutOfBoundsException e) {
            // An out-of-range index is logged and the empty fallback view is returned instead of
            // crashing.
            Log.e("Error", "IndexOutOfBoundsException: " + e);
        }
        return layout;
    }

    private LinearLayout getViewForMultipleItems(int i, MultipleLayoutContainer item) {
        // The effective count is the number of real items; the expected column count can be
        // larger, and the rest become placeholders.
        final int effectiveNumberOfLayoutsInTheContainer = item.getEffectiveNumberOfGivenLayouts();
        final LinearLayout containingLayout = generateLayoutForRowWithMultipleViews();
        for (int positionInTheRow = 0; positionInTheRow < item.getExpectedNumberOfColumns(); positionInTheRow++) {
            // Every cell uses the row's position i, not its column, when asking the template
            // selector.
            final BindableListItemView currentItemView = buildViewForItem(i, item.getItemAt(positionInTheRow));
            //if it is a placeholder
            if (isEmptyItem(positionInTheRow, effectiveNumberOfLayoutsInTheContainer)) {
                clearBackgroundAndCallbacks(currentItemView);
            }
            // Zero width with weight 1 gives each cell an equal share of the row width.
            containingLayout.addView(currentItemView, getParamsForMultiple());
        }
        return containingLayout;
    }

    private boolean isEmptyItem(final int currentPosition, final int effectiveNumberOrLayouts) {
        return currentPosition >= effectiveNumberOrLayouts;
    }

    private void clearBackgroundAndCallbacks(final View elementView) {
        // Only the child with id singleItemBackgroundElement is cleared; if the template lacks it,
        // the placeholder keeps its normal look.
        View backgroundLayout = elementView.findViewById(R.id.singleItemBackgroundElement);
        if (backgroundLayout != null) {
            backgroundLayout.setBackgroundColor(backgroundColorForEmptyItems);
            backgroundLayout.setBackground(backgroundDrawableForEmptyItems);
            final BindableImageView imageView = (BindableImageView) backgroundLayout.findViewById(R.id.image);
            if (imageView != null) {
                imageView.setImageDrawable(null);
            }
            // Removes the listeners on this inner element; the listeners that buildViewForItem set
            // on the outer item view stay in place.
            backgroundLayout.setOnClickListener(null);
            backgroundLayout.setOnLongClickListener(null);
        }
    }

    private LinearLayout generateLayoutForRowWithMultipleViews() {
        LinearLayout containingLayout = new LinearLayout(context);
        containingLayout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
        containingLayout.setOrientation(LinearLayout.HORIZONTAL);
        // The vertical divider is drawn only between cells, not at the row's edges.
        containingLayout.setDividerDrawable(layoutVerticalDivider);
        containingLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        return containingLayout;
    }

    private LinearLayout.LayoutParams getParamsForMultiple() {
        return new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
    }

    private BindableListItemView buildViewForItem(int i, Object item) {
        // The template selector decides the layout from the item and the row position.
        int templateID = templateSelector.templateFor(item, i);
        final BindableListItemView currentView = new BindableListItemView(context, viewBinder, templateID, item);
        currentView.bindTo(item);
        currentView.setOnClickListener(getItemClickListener(item));
        currentView.setOnLongClickListener(getLongClickListener(item));
        return currentView;
    }

    public void setTabletClickListener(ICommand click) {
        this.click = click;
    }

    public void setTabletLongClickListener(ICommand longClick) {
        this.longClick = longClick;
    }

    private View.OnLongClickListener getLongClickListener(final Object source) {
        return new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // The command is read when the event fires, so a later setTabletLongClickListener
                // also affects views built earlier.
                if (longClick != null && longClick.canExecute(source)) {
                    longClick.execute(source);
                }
                // Always consumes the long press, even when no command runs, so no normal click
                // follows it.
                return true;
            }
        };
    }

    private View.OnClickListener getItemClickListener(final Object source) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Does nothing when no click command is set or the command rejects this item.
                if (click != null && click.canExecute(source)) {
                    click.execute(source);
                }
            }
        };
    }
}
