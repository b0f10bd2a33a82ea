/*
 * Presents the action items that match a pattern as a list of menu items and runs the action
 * behind whichever item is selected. The constructor wraps the store's matching actions in a
 * collection that maps each action to a MenuItem, subscribes to its change events and fills the
 * list once. Each refresh rebuilds the list and reselects the item whose action has the same name
 * as the old selection. Clicking toggles the selection; changing it cancels the running action,
 * opens the overlay status for the new one, runs it, and clears the selection once the action
 * stops running.
 */
package com.renrovo.overlay.menu;

import com.renrovo.analytics.AnalyticsPayload;
import com.renrovo.analytics.IAnalyticsEventTracker;
import com.renrovo.analytics.core.AnalyticsCoreEvents;
import com.renrovo.colors.ColorsViewModel;
import com.renrovo.colors.IColorsManager;
import com.renrovo.commons.common.Iterables;
import com.renrovo.commons.interactive.ViewModel;
import com.renrovo.commons.pushengine.CollectionEvent;
import com.renrovo.commons.pushengine.IPushCollection;
import com.renrovo.commons.reactive.Func;
import com.renrovo.commons.reactive.IDisposable;
import com.renrovo.commons.reactive.Observables;
import com.renrovo.commons.reactive.Observer;
import com.renrovo.commons.reactive.Predicate;
import com.renrovo.core.ActionItem;
import com.renrovo.core.interfaces.IActionItemStore;
import com.renrovo.core.interfaces.IActionMetadataRegistry;
import com.renrovo.core.interfaces.IOverlayStatusManager;
import com.renrovo.playback.viewmodels.TransformableCollection;

import java.util.List;
import java.util.Map;

public class MenuViewModel extends ViewModel {
    private IActionItemStore actionStore;
    private IAnalyticsEventTracker eventTracker;
    private IActionMetadataRegistry metadatas;
    private IOverlayStatusManager overlayStatusManager;
    private IColorsManager colorsManager;
    private List<MenuItem> items;
    private MenuItem selectedItem;
    /**
     * Action started for the current selection; null whenever nothing is selected, and it is the
     * action that stopSelectedAction cancels.
     */
    private ActionItem executingAction;
    /**
     * Watches the executing action for the end of its run; replaced on each start and disposed
     * before each cancel.
     */
    private IDisposable actionSubscription;
    /**
     * Looks up metadata by the action's name; each item takes the color view model current at the
     * moment it is mapped.
     */
    private Func<ActionItem, MenuItem> menuItemFromAction = new Func<ActionItem, MenuItem>() {
        @Override
        public MenuItem invoke(ActionItem obj) {
            Map<String, Object> metadata = metadatas.getAll(obj.getName());
            return new MenuItem(metadata,
                    obj,
                    colorsManager.getColorViewModel());
        }
    };
    private IPushCollection<MenuItem> collection;
    private IDisposable subscription;

    /**
     * Subscribes before the first refresh, and that refresh guarantees items is non-null by the
     * end of construction, which dispose relies on when it clears the list.
     */
    public MenuViewModel(String actionItemsPattern, IActionItemStore actionStore, IAnalyticsEventTracker eventTracker, IActionMetadataRegistry metadatas, IOverlayStatusManager overlayStatuManager, IColorsManager colorsManager) {
        this.actionStore = actionStore;
        this.eventTracker = eventTracker;
        this.metadatas = metadatas;
        this.overlayStatusManager = overlayStatuManager;
        this.colorsManager = colorsManager;
        collection = TransformableCollection.from(this.actionStore.getAll(actionItemsPattern)).select(menuItemFromAction);

        subscription = collection.subscribe(new Observer<CollectionEvent<MenuItem>>() {
            @Override
            public void onNext(CollectionEvent<MenuItem> obj) {
                refreshItemsFromCollection();
            }
        });

        refreshItemsFromCollection();
    }

    public boolean canClickMenuItem(MenuItem item) {
        return true;
    }

    /**
     * The contains check goes through MenuItem.equals, so an item counts as present when its
     * action matches; anything else is ignored without tracking. The click is tracked with the
     * action's analytic tag before the selection changes.
     */
    public void doClickMenuItem(MenuItem item) {
        if (this.items.contains(item)) {
            eventTracker.track(new AnalyticsPayload(new AnalyticsCoreEvents.AnalyticsDataOverlayTabClick(item.getAction().getAnalyticTag(), true)));
            toggleSelectedMenuItem(item);
        }
    }

    private void setMenuItems(List<MenuItem> newMenuItems) {
        this.items = newMenuItems;

        this.raisePropertyChanged("MenuItems");
    }

    public List<MenuItem> getMenuItems() {
        return this.items;
    }

    public ColorsViewModel getColors() {
        return colorsManager.getColorViewModel();
    }

    /**
     * Compares by reference, so clicking the same instance clears the selection, while an equal
     * item with the same action name takes the refresh-only branch of setSelectedMenuItem.
     */
    private void toggleSelectedMenuItem(MenuItem item) {
        if (this.selectedItem == item)
            this.setSelectedMenuItem(null);
        else
            this.setSelectedMenuItem(item);
    }

    /**
     * When the action name differs or either side is null, the old action is cancelled before the
     * new one starts. For example, selecting null stops the current action, sets executingAction
     * to null, and startSelectedAction then only drops its subscription.
     */
    private void setSelectedMenuItem(MenuItem item) {
        // same action as the current selection: only refresh the selected item
        if (this.selectedItem != null && item != null &&
                this.selectedItem.getAction().getName().equals(item.getAction().getName())) {
            this.selectedItem = item;
            this.raisePropertyChanged("SelectedMenuItem");
        } else {
            this.stopSelectedAction();
            this.selectedItem = item;
            this.executingAction = this.selectedItem != null ? this.selectedItem.getAction() : null;
            this.startSelectedAction();

            this.raisePropertyChanged("SelectedMenuItem");
        }
    }

    public MenuItem getSelectedMenuItem() {
        return this.selectedItem;
    }

    /**
     * Releases the collection before its subscription and then the action watcher; after this the
     * view model cannot be refreshed, because refreshItemsFromCollection checks collection for
     * null.
     */
    @Override
    public void dispose() {
        super.dispose();
        if (this.collection != null) {
            this.collection.dispose();
            this.collection = null;
        }

        if (this.subscription != null) {
            this.subscription.dispose();
            this.subscription = null;
        }

        if (this.actionSubscription != null) {
            this.actionSubscription.dispose();
            this.actionSubscription = null;
        }

        this.items.clear();
        this.items = null;
        this.selectedItem = null;

        this.actionStore = null;
        this.collection = null;
    }

    /**
     * Keeps the selection across changes by matching action names. If the selected action
     * disappears, the match is null and setSelectedMenuItem(null) cancels it; if it is still
     * present, only the reference is swapped and the action keeps running.
     */
    private void refreshItemsFromCollection() {
        if (this.collection != null) {
            List<MenuItem> newItems = Iterables.monoFrom(this.collection).toList();
            MenuItem corrispectiveSelectedItem = Iterables.monoFrom(newItems)
                    .where(menuItemMatches(this.selectedItem))
                    .firstOrDefault();

            this.setMenuItems(newItems);
            this.setSelectedMenuItem(corrispectiveSelectedItem);
        }
    }

    /**
     * Opens the status overlay and subscribes before calling run, so a state change raised during
     * run already reaches the observer.
     */
    private void startSelectedAction() {
        if (this.actionSubscription != null) {
            this.actionSubscription.dispose();
            this.actionSubscription = null;
        }

        if (this.executingAction != null) {
            this.overlayStatusManager.open(this.executingAction);

            // deselect the item once the action reports it has stopped running
            this.actionSubscription = Observables.from(this.executingAction)
                    .subscribe(new Observer<String>() {
                        @Override
                        public void onNext(String obj) {
                            // Reacts only to a notification named "Running" and only once the
                            // action reports it is no longer running; the null check covers a
                            // notification that arrives after the selection was cleared.
                            if (executingAction != null && obj.equals("Running") && !executingAction.isRunning()) {
                                setSelectedMenuItem(null);
                            }
                        }
                    });

            this.executingAction.run();
        }
    }

    /**
     * The watcher is disposed before cancel so that a notification raised by the cancel cannot
     * reach it and call setSelectedMenuItem again.
     */
    private void stopSelectedAction() {
        if (this.executingAction != null) {
            if (this.actionSubscription != null) {
                actionSubscription.dispose();
                actionSubscription = null;
            }

            this.executingAction.cancel();
        }
    }

    /**
     * Matches by action name; a null on either side never matches, so with no previous selection a
     * refresh selects nothing.
     */
    private Predicate<MenuItem> menuItemMatches(final MenuItem oldItem) {
        return new Predicate<MenuItem>() {
            @Override
            public Boolean invoke(MenuItem obj) {
                return (obj != null && oldItem != null &&
                        obj.getAction().getName().equals(oldItem.getAction().getName()));
            }
        };
    }
}
