/*
 * Adapts a list of photo items to a RecyclerView like the general bindable adapter, with one view
 * type per position and each view built by MultipleLayoutContainerConverter, but it routes clicks
 * differently. A touch listener on each item records whether the finger went down on the share
 * button. The click listener that follows reads that flag and either sends the item's title
 * through a system share chooser or opens the photo detail page through the INavigationManager
 * from the service locator. The shareButtonPressed flag is shared by all items, and the click
 * relies on the touch having set it for the same gesture.
 */
package com.renrovo.pocket.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.renrovo.commons.binding.interfaces.IBindableView;
import com.renrovo.commons.binding.interfaces.ICommand;
import com.renrovo.commons.binding.interfaces.IViewBinder;
import com.renrovo.pocket.App;
import com.renrovo.pocket.interfaces.ClickObserver;
import com.renrovo.pocket.interfaces.IServiceLocator;
import com.renrovo.pocket.model.MultipleLayoutContainerConverter;
import com.renrovo.pocket.model.MultipleLayoutContainerItemActions;
import com.renrovo.pocket.olympics.R;
import com.renrovo.tdmf.Item;
import com.renrovo.tdmf.interfaces.INavigationManager;
import com.renrovo.tdmf.interfaces.ITemplateSelector;
import com.renrovo.commons.ui.IBindableObject;

import java.util.List;

public class BindableRecyclerViewPhotoGalleryAdapter extends android.support.v7.widget.RecyclerView.Adapter<BindableRecyclerViewPhotoGalleryAdapter.ViewHolder>
        implements MultipleLayoutContainerItemActions,
        ClickObserver {

    private static final String TAG = "BindableRecyclerViewAdapter";
    protected Context context;
    protected final MultipleLayoutContainerConverter multipleLayoutContainerConverter;
    protected IViewBinder viewBinder;
    protected ITemplateSelector<Object> templateSelector;
    protected List<?> itemsSource;
    /**
     * Index of the item tagged "isCurrent", or -1 before one is found.
     */
    protected int selectedItem = -1;
    private ICommand click;
    private ICommand longClick;
    /**
     * Index last given to onBindViewHolder; onCreateViewHolder also reads it.
     */
    protected int position;
    private INavigationManager navigationManager;
    /**
     * Set on each ACTION_DOWN by ObservableTouchEvent and read by ObservableClickListener; one
     * flag serves every row.
     */
    private boolean shareButtonPressed = false;
    private int mOrientation;
    /**
     * Service locator taken from the application instance when the adapter is built; on click it
     * supplies the navigation manager.
     */
    private IServiceLocator serviceLocator = App.getInstance();

    public BindableRecyclerViewPhotoGalleryAdapter(Context context, IViewBinder viewBinder, ITemplateSelector<Object> templateSelector, int orientation) {

        this.context = context;
        this.templateSelector = templateSelector;
        mOrientation = orientation;
        // A null binder is replaced by the context's own when the context is an IBindableView.
        this.viewBinder = (viewBinder == null && context instanceof IBindableView) ? ((IBindableView) context).getViewBinder() : viewBinder;

        // Margins are turned off for this adapter; the converter gets this adapter as the provider
        // of click, long-click and touch listeners.
        multipleLayoutContainerConverter = new MultipleLayoutContainerConverter(this.context, this.templateSelector, this.viewBinder, this, false);
    }

    @Override
    public void onElementSelected(View view) {
    }

    public Object getItem(int i) {
        // A missing list or an index past the end yields Item.empty.
        return (itemsSource != null && i < itemsSource.size()) ? itemsSource.get(i) : Item.empty;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        try {
            // viewType is the item index (see getItemViewType), while the layout position given to
            // the converter is the position field, which holds the index most recently bound.
            view = this.multipleLayoutContainerConverter.getViewFor(getItem(viewType), position);
        } catch (IndexOutOfBoundsException e) {
            Log.e("Error", "IndexOutOfBoundsException: " + e);
            view = new View(context);
        }
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int i) {
        position = i;
        holder.bindTo(getItem(i));
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so holders are reused only for the same index.
        return position;
    }

    @Override
    public int getItemCount() {
        return (itemsSource == null) ? 0 : itemsSource.size();
    }

    /**
     * Same count as getItemCount, for callers that use this name.
     */
    public int getCount() {
        return (itemsSource == null) ? 0 : itemsSource.size();
    }

    public void setItemsSource(List<?> value) {

        // Null or empty lists are ignored and the current items stay.
        if (value != null && value.size() > 0) {
            itemsSource = value;
            updateItemSpecifically();
            notifyDataSetChanged();
        }
    }

    /**
     * Records the position of the item tagged as current and
     * notifies a change for every item of itemsSource
     */
    private void updateItemSpecifically() {

        // Scanning from the end leaves the lowest tagged index in selectedItem: tags at 1 and 4
        // give 1. If nothing is tagged, selectedItem is not reset.
        for (int y = itemsSource.size() - 1; y >= 0; y--) {
            Object objItem = itemsSource.get(y);
            updateCurrentPosition(objItem, y);
            notifyItemChanged(y);
        }
    }

    private void updateCurrentPosition(Object objItem, int index) {

        if (objItem instanceof Item)
            if (((Item) objItem).hasTag("isCurrent"))
                selectedItem = index;
    }

    public int getCurrentPosition() {
        return selectedItem;
    }

    public List<?> getItemsSource() {
        return itemsSource;
    }

    public void setTabletClickListener(ICommand click) {
        this.click = click;
    }

    public void setTabletLongClickListener(ICommand longClick) {
        this.longClick = longClick;
    }

    @Override
    public android.view.View.OnLongClickListener getLongClickListener(final Object source) {
        return new android.view.View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (longClick != null && longClick.canExecute(source)) {
                    longClick.execute(source);
                }
                // The long press is reported as handled whether or not the command ran.
                return true;
            }
        };
    }

    @Override
    public android.view.View.OnClickListener getItemClickListener(Object source, int position) {
        // The position argument is not kept; this listener needs only the item.
        return new ObservableClickListener(source, this);
    }

    @Override
    public android.view.View.OnTouchListener getItemTouchListener(Object source) {
        // Every item gets a touch listener so the share-button flag is updated before that item's
        // click fires.
        return new ObservableTouchEvent(source, this);
    }

    @Override
    public void onViewRecycled(ViewHolder holder) {
        // Unbinding before recycling detaches the view from its old item.
        holder.unbind();
        super.onViewRecycled(holder);
    }

    /**
     * Forwards binding to the item view when it implements IBindableObject; for any other view
     * both calls do nothing.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder implements IBindableObject {

        private IBindableObject bindableObject;

        public ViewHolder(View view) {
            super(view);
            if (view instanceof IBindableObject) {
                bindableObject = (IBindableObject) view;
            }
        }

        public void bindTo(Object source) {
            if (bindableObject != null) {
                // The previous binding is dropped first so a reused view is never attached to two
                // items.
                bindableObject.unbind();
                bindableObject.bindTo(source);
            }
        }

        public void unbind() {
            if (bindableObject != null) {
                bindableObject.unbind();
            }
        }
    }

    protected class ObservableClickListener implements android.view.View.OnClickListener {

        final Object source;
        final ClickObserver observer;

        public ObservableClickListener(Object source, ClickObserver observer) {
            this.source = source;
            this.observer = observer;
        }

        public void onClick(android.view.View v) {
            // Shares only when the item carries the "isShareable" state and the last touch-down
            // hit the share button. A non-null source has to be an Item, or the cast throws
            // ClassCastException.
            if (source != null && ((Item) source).hasState("isShareable") && shareButtonPressed) {
                // share the item title
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                // Plain-text ACTION_SEND with the title as subject, shown through a chooser so the
                // user picks the target app.
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, ((Item) source).Title);
                sharingIntent.putExtra(Intent.EXTRA_TEXT, ((Item) source).Title + " - " + ((Item) source).Title);
                context.startActivity(Intent.createChooser(sharingIntent, "Share with"));

            } else {
                // Here the click command only gates the action through canExecute and is not
                // executed; instead the item's photo detail page opens under the "PhotoList" url,
                // with the navigation manager fetched anew on each click.
                if (click != null && click.canExecute(source)) {
                    navigationManager = serviceLocator.getService(INavigationManager.class);
                    navigationManager.navigateToPhoto("PhotoListDetails", navigationManager.getUrlFromContext("PhotoList"), (Item) source);
                }
            }
        }
    }

    protected class ObservableTouchEvent implements android.view.View.OnTouchListener {

        final Object source;
        final ClickObserver observer;

        public ObservableTouchEvent(Object source, ClickObserver observer) {
            this.source = source;
            this.observer = observer;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // The share button is looked up inside the touched row; rows without R.id.cmdshare
                // leave the flag as it was.
                android.view.View shareButton = v.findViewById(R.id.cmdshare);
                if (v != null && shareButton != null) {
                    shareButtonPressed = false;
                    // The button's bounds in its parent's coordinates are compared with the touch
                    // point as the row sees it. A button at left 300, top 10, right 360, bottom 70
                    // counts a touch at (320, 40) as a press.
                    Rect rect = new Rect(shareButton.getLeft(), shareButton.getTop(),
                            shareButton.getRight(), shareButton.getBottom());
                    shareButtonPressed = rect.contains((int) event.getX(), (int) event.getY());
                }
            }

            // Returning false lets the event carry on, so the row still gets the click that reads
            // the flag.
            return false;
        }
    }
}
