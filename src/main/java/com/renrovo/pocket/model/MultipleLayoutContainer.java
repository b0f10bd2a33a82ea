package com.renrovo.pocket.model;

import com.renrovo.tdmf.Item;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.List;

/**
 * One row of a multi-column list. It holds the given items, and any position from the item count
 * up to expectedNumberOfColumns reads as Item.empty.
 */
public class MultipleLayoutContainer {

    private final List<Item> layoutsToFit;
    private final int expectedNumberOfColumns;
    private final int effectiveNumberOfGivenLayouts;

    /**
     * Construct a class that contains the various item
     * that should be placed in a single row
     *
     * @param maximumNumberOfElementsOnSingleLine is the maximum number of elements placed on a single row
     * @param layoutsToFit is the list of items that should fit inside the view
     */
    public MultipleLayoutContainer(int maximumNumberOfElementsOnSingleLine, List<Item> layoutsToFit) {

        // The count is fixed here, while the list itself is kept by reference rather than copied.
        effectiveNumberOfGivenLayouts = layoutsToFit.size();
        expectedNumberOfColumns = maximumNumberOfElementsOnSingleLine;

        synchronized (this) {
            this.layoutsToFit = layoutsToFit;
        }
    }

    /**
     * Construct a class that contains the various item
     * that should be placed in a single row
     *
     * @param maximumNumberOfElementsOnSingleLine is the maximum number of elements placed on a single row
     * @param itemsToFit is the list of items that should fit inside the view
     */
    public MultipleLayoutContainer(int maximumNumberOfElementsOnSingleLine, Item[] itemsToFit) {

        int numberOfElementsInTheInputArray = itemsToFit.length;
        effectiveNumberOfGivenLayouts = numberOfElementsInTheInputArray;

        expectedNumberOfColumns = maximumNumberOfElementsOnSingleLine;

        // Copies the array into a list of its own, so later changes to the array do not affect
        // this container.
        layoutsToFit = new ArrayList<Item>();
        for(int elementPosition = 0; elementPosition < effectiveNumberOfGivenLayouts; elementPosition++){
            layoutsToFit.add(itemsToFit[elementPosition]);
        }
    }

    /**
     * Get the exact number of element that are expected to be placed in the row
     *
     * @return N as the expected number of element in a single row
     */
    public int getExpectedNumberOfColumns() {
        return expectedNumberOfColumns;
    }

    /**
     * Get the exact number of element that are passed to the container object
     *
     * @return N as the effective number of element that are given to the container
     */
    public int getEffectiveNumberOfGivenLayouts() {
        return effectiveNumberOfGivenLayouts;
    }

    /**
     * Get the item located at position 'position' in the list
     * if the position is invalid, that is the item
     * given to be fitted is not enough to be placed on a single row
     * the function returns an empty item
     *
     * @param position is the position of the item in the list starting from 0
     *
     * @return an item located at position passed, or empty if there no item
     */
    public Item getItemAt(int position) {

        Item chosenItem;

        // Any position at or beyond the given count returns the empty item. For example, 2 items
        // in 3 columns give Item.empty for position 2.
        if(position < effectiveNumberOfGivenLayouts){
            chosenItem = getItemAtCheckedPosition(position);
        }
        else{
            chosenItem = Item.empty;
        }

        return chosenItem;
    }

    /**
     * Get the element at the given position,
     * returning an empty item if the list is empty or is modified concurrently
     *
     * @param position is the position of the item in the list starting from 0
     *
     * @return an item located at position passed, or empty if there no item
     */
    private Item getItemAtCheckedPosition(int position) {

        Item item;

        try{
            // An empty list yields Item.empty, and a ConcurrentModificationException from the list
            // also maps to Item.empty.
            item = (layoutsToFit.size() > 0 ) ? layoutsToFit.get(position) : Item.empty;
        } catch (ConcurrentModificationException Error){
           item = Item.empty;
        }

        return item;
    }

    /**
     * Only the item count and the column count are compared, not the items themselves.
     */
    @Override
    public boolean equals(Object secondObject) {

        boolean areObjectsTheSame = false;

        if(isMultipleLayoutContainer(secondObject)){
            MultipleLayoutContainer secondContainer = (MultipleLayoutContainer) secondObject;
            areObjectsTheSame = haveContainersTheSameSize(secondContainer) && areContainersExpectedToHaveTheSameNumbersOfElements(secondContainer);
        }

        return areObjectsTheSame;
    }

    private boolean isMultipleLayoutContainer(Object itemToCheck){
        return itemToCheck instanceof MultipleLayoutContainer;
    }

    private boolean haveContainersTheSameSize(MultipleLayoutContainer secondObject){
        return effectiveNumberOfGivenLayouts == secondObject.getEffectiveNumberOfGivenLayouts();
    }

    private boolean areContainersExpectedToHaveTheSameNumbersOfElements(MultipleLayoutContainer secondContainer) {
        return expectedNumberOfColumns == secondContainer.getExpectedNumberOfColumns();
    }
}
