/*
 * Category elements get the category row layout, and everything else gets the list layout.
 */
package com.renrovo.pocket.selectors;

import com.renrovo.pocket.olympics.R;
import com.renrovo.tdmf.Category;
import com.renrovo.tdmf.interfaces.ITemplateSelector;

public class EventListTemplateSelector implements ITemplateSelector<Object> {
    @Override
    public int templateFor(Object item, int position) {
        int chosenLayout = R.layout.list_category;
        if(item instanceof Category) chosenLayout = R.layout.item_category;
        return chosenLayout;
    }
}
