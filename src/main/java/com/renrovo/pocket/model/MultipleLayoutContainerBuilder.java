/*
 * Groups a flat list into display rows for a multi-column layout. Consecutive Items are packed
 * into MultipleLayoutContainer rows of up to numberOfColumnsMultipleLayout entries. A Category, or
 * an Item that must stand alone (big thumb, advertising, an ID containing "standing", or a
 * one-column layout), first flushes the partial row and then passes through unchanged. A trailing
 * partial row is flushed at the end. Nulls and objects that are neither Category nor Item are
 * dropped.
 */
package com.renrovo.pocket.model;

import android.support.annotation.NonNull;

import com.renrovo.tdmf.Category;
import com.renrovo.tdmf.Item;

import java.util.ArrayList;
import java.util.List;

public class MultipleLayoutContainerBuilder {

    @NonNull
    public static List buildMultipleList(@NonNull List<?> list, int numberOfColumnsMultipleLayout) {

        final int startSublistPosition = 1;
        List result = new ArrayList();
        // 1-based slot the next Item will take in the current row; it equals startSublistPosition
        // exactly when sublist is empty, which every flush check relies on.
        int currentSublistPosition = startSublistPosition;
        ArrayList<Item> sublist = new ArrayList<>();

        for(int currentPosition = 0; currentPosition < list.size(); currentPosition++) {

            Object obj = list.get(currentPosition);

            if(isValidCategory(obj)){

                // Flushing here keeps earlier items ahead of the category. For example, with 3
                // columns and A, B, Category, the row [A, B] is emitted first, and its empty third
                // cell is rendered invisible later.
                if (currentSublistPosition != startSublistPosition){
                    MultipleLayoutContainer entireRow = new MultipleLayoutContainer(numberOfColumnsMultipleLayout, sublist.toArray(new Item[sublist.size()]));
                    result.add(entireRow);
                    currentSublistPosition = startSublistPosition;
                    sublist.clear();
                }

                result.add(obj);
                continue;
            }

            // Must be tested before isValidItem, because every stand-alone item is also a valid
            // Item and would otherwise be packed into a row.
            if(isSingleItemOnALine(obj, numberOfColumnsMultipleLayout)){

                if (currentSublistPosition != startSublistPosition){
                    MultipleLayoutContainer entireRow = new MultipleLayoutContainer(numberOfColumnsMultipleLayout, sublist.toArray(new Item[sublist.size()]));
                    result.add(entireRow);
                    currentSublistPosition = startSublistPosition;
                    sublist.clear();
                }

                result.add(obj);
            }

            else if(isValidItem(obj)){ //valid Item

                sublist.add((Item) obj);

                // With 3 columns, A goes to slot 1 and B to slot 2, and C fills slot 3, which
                // emits [A, B, C] and resets. With zero or negative columns this never matches, so
                // items keep gathering in one row until a break.
                if (currentSublistPosition == numberOfColumnsMultipleLayout) {

                    MultipleLayoutContainer entireRow = new MultipleLayoutContainer(numberOfColumnsMultipleLayout, sublist.toArray(new Item[sublist.size()]));
                    result.add(entireRow);
                    currentSublistPosition = startSublistPosition;
                    sublist.clear();
                }
                else {
                    currentSublistPosition++;
                }
            }
        }

        // Emits the leftover partial row, for example [D] when 4 items arrive with 3 columns.
        if(currentSublistPosition != startSublistPosition) {
            MultipleLayoutContainer entireRow = new MultipleLayoutContainer(numberOfColumnsMultipleLayout, sublist.toArray(new Item[sublist.size()]));
            result.add(entireRow);
        }

        return result;
    }

    private static boolean isValidCategory(Object obj) {
        return obj != null && obj instanceof Category;
    }

    private static boolean isSingleItemOnALine(Object item, int numberOfColumnsMultipleLayout){
        return isValidItem(item) && isBigThumbOrJustOneColumn(item, numberOfColumnsMultipleLayout);
    }

    private static boolean isValidItem(Object obj) {
        return obj != null && obj instanceof Item;
    }

    private static boolean isBigThumbOrJustOneColumn(Object item, int numberOfColumnsMultipleLayout){
        // Reached only after isValidItem succeeds in isSingleItemOnALine, so the cast to Item
        // holds.
        return ((Item)item).hasState("isBigThumb") || numberOfColumnsMultipleLayout == 1 || isStandingAlone(item) || isADVItem(item);
    }

    private static boolean isStandingAlone(Object item) {
        boolean isStandingAlone = false;

        if(item instanceof Item){
            // Because && binds tighter than ||, this means an ID containing "standing", or an item
            // with advertising behavior and a non-null Advertising extension.
            if(((Item) item).ID.contains("standing") || ((Item) item).hasBehavior("hasAdvertising") && ((Item) item).getExtension("Advertising") != null) {
                isStandingAlone = true;
            }
        }

        return isStandingAlone;
    }

    private static boolean isADVItem(Object item) {
        return ((Item)item).hasBehavior("hasAdvertising");
    }

    /**
     * Scans forward from currentPosition + 1 and stops at the first element that is not a
     * non-big-thumb Item, or at currentPosition + columns. For example, with position 4 and 3
     * columns it returns 7 if positions 5 and 6 qualify, and 5 if position 5 is a Category.
     */
    private static int getLastElementPositionForRow(List list, int currentPosition, int numberOfColumnsMultipleLayout) {
        int nextPosition = currentPosition+1;
        int lastAvailablePosition = currentPosition + numberOfColumnsMultipleLayout;

        for(; nextPosition < lastAvailablePosition && isItemValidForRow(list, nextPosition); nextPosition++);

        return nextPosition;
    }

    private static boolean isItemValidForRow(List theElements, int thePosition) {

        // A position past the end is mapped to null, which fails the check and ends the scan.
        Object item = theElements.size() > thePosition ? theElements.get(thePosition) : null;

        return isValidItemNotBigThumb(item);
    }

    private static boolean isValidItemNotBigThumb(Object obj) {
        return isValidItem(obj) && !((Item)obj).hasState("isBigThumb");
    }
}
