/*
 * Chooses grid layouts. Categories get a row that depends on whether they have a description,
 * Items get the country tile, and anything else gets 0.
 */
package com.renrovo.pocket.selectors;

import com.renrovo.pocket.olympics.R;
import com.renrovo.tdmf.Category;
import com.renrovo.tdmf.Item;
import com.renrovo.tdmf.interfaces.ITemplateSelector;

public class GridAthleteWithCategorySelector implements ITemplateSelector<Object> {
    @Override
    public int templateFor(Object item, int position) {
        int layout;
        if (item instanceof Category) {
            layout = getLayoutForCategory((Category) item);
        }  else {
            // Zero is returned for objects that are neither a Category nor an Item.
            layout = (item instanceof Item ? R.layout.country_rio2016 : 0);
        }
        return layout;
    }

    private int getLayoutForCategory(Category givenCategory) {
        // Null and "" both count as no description; any text of one or more characters picks the
        // full category row.
        if(givenCategory.Description != null && !givenCategory.Description.equals("") && givenCategory.Description.length()>=1){
            return R.layout.item_category;
        } else
            return R.layout.item_empty_category;
    }
}
