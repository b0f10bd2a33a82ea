/*
 * Picks the row layout for an accordion list by the type of each element. Expandable categories,
 * plain categories and Items with the "hasMatch" behaviour each get their own layout. Every other
 * Item, and any object of another type, falls back to the no-match layout.
 */
package com.renrovo.pocket.selectors;

import com.renrovo.accordion.ExpandableCategory;
import com.renrovo.pocket.olympics.R;
import com.renrovo.tdmf.Category;
import com.renrovo.tdmf.Item;
import com.renrovo.tdmf.interfaces.ITemplateSelector;

public class AccordionTemplateSelector implements ITemplateSelector<Object> {
    @Override
    public int templateFor(Object item, int position) {
        // The default is also the result for an Item without the "hasMatch" behaviour.
        int chosenLayout = R.layout.schedule_by_day_nomatch;
        // The ExpandableCategory test comes before the Category test, so an object passing both
        // gets the expandable layout.
        if (item instanceof ExpandableCategory) {
            chosenLayout = R.layout.accordion_expandable;
        }
        else if (item instanceof Category)
            chosenLayout = R.layout.item_category_accordion;
        else if (item instanceof Item)
        {
            if (((Item) item).hasBehavior("hasMatch"))
            {
                chosenLayout = R.layout.schedule_by_day_match;
            }
        }
        return chosenLayout;
    }
}
