/*
 * Holds the chapter list and the current selection for binding. It stays in sync with the item
 * provider through two subscriptions. Changes to the list and to the selected chapter both pass
 * through setSelectedItem, which matches the requested chapter against the current list. A user
 * click records the new selection locally and then forwards it to the provider. dispose releases
 * every subscription.
 */
package com.renrovo.chapter.viewmodels;

import com.renrovo.analytics.IAnalyticsEventTracker;
import com.renrovo.chapter.data.ChapterItem;
import com.renrovo.chapter.overlay.IChapterItemsProvider;
import com.renrovo.commons.interactive.ViewModel;
import com.renrovo.commons.reactive.IDisposable;
import com.renrovo.commons.reactive.Observer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChaptersViewModel extends ViewModel {

    private IChapterItemsProvider itemsProvider;
    private IDisposable collectionSubscription;
    private IAnalyticsEventTracker mTracker;

    /**
     * Starts as an empty list, never null, so the selection loop can always iterate over it.
     */
    private List<ChapterItem> items = Collections.emptyList();
    private ChapterItem selectedItem = null;
    /**
     * The last chapter asked for, kept even when it is not in the list, so it can be matched again
     * once the list changes.
     */
    private ChapterItem requestedItem = null;
    private IDisposable itemsSubscription;
    private IDisposable selectedSubscription;

    public List<ChapterItem> getItems() {
        return items;
    }

    public ChapterItem getSelectedItem() {
        return selectedItem;
    }

    public ChaptersViewModel(IChapterItemsProvider itemsProvider, IAnalyticsEventTracker tracker)
    {
        this.itemsProvider = itemsProvider;
        mTracker = tracker;

        // Each list the provider emits replaces the items and then selects the requested chapter
        // again.
        itemsSubscription = this.itemsProvider.onChapterItemChanges().subscribe(new Observer<List<ChapterItem>>() {
            @Override
            public void onNext(List<ChapterItem> obj) {
                setItems(obj);
            }
        });

        // Selection changes from the provider go through the same matching as user clicks.
        selectedSubscription = this.itemsProvider.onSelectedChapterItemChanges().subscribe(new Observer<ChapterItem>() {
            @Override
            public void onNext(ChapterItem obj) {
                selectItemFromTime(obj);
            }
        });

    }

    public boolean canClickItem(ChapterItem item) {
        return true;
    }

    public void doClickItem(ChapterItem item){
        // A null click, or a click on the chapter already selected, does nothing, so the provider
        // is not asked to select the same chapter twice.
        if (item == null || item.equals(selectedItem))
            return;

        selectItemFromUser(item);
        itemsProvider.selectChapter(item);
    }

    @Override
    public void dispose() {
        if (collectionSubscription != null) {
            collectionSubscription.dispose();
            collectionSubscription = null;
        }

        if (itemsSubscription != null) {
            itemsSubscription.dispose();
            itemsSubscription = null;
        }

        if(selectedSubscription != null) {
            selectedSubscription.dispose();
            selectedSubscription = null;
        }
    }

    private void selectItemFromUser(ChapterItem item) {
        setSelectedItem(item);
    }

    private void selectItemFromTime(ChapterItem item){
        setSelectedItem(item);
    }


    private void setItems(List<ChapterItem> items){
        // Copies the incoming list so later changes to the caller's list do not show here; null
        // becomes the empty list.
        this.items = items == null ? Collections.<ChapterItem>emptyList() : new ArrayList<>(items);
        raisePropertyChanged("Items");
        setSelectedItem(requestedItem); // re-resolve the selection against the new list
    }

    private void setSelectedItem(ChapterItem item) {

        // Records the request before matching. Example: the provider selects chapter B while items
        // is still empty, so selectedItem stays null. When the list [A, B] arrives, setItems
        // passes B back in and selectedItem becomes the list's own B.
        requestedItem = item;
        selectedItem = null;

        for (ChapterItem i : items) {
            // Matches by identity or equals. If several entries match, the last one wins, because
            // the loop does not stop early.
            boolean e = (item != null && (i == item || i.equals(item)));

            if (e) {
                selectedItem = i;
            }
        }
        // Raised even when nothing matched, so bindings also see the selection cleared to null.
        raisePropertyChanged("SelectedItem");
    }
}
