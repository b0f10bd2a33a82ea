/*
 * Gives Category objects the category header layout and everything else, including null, the plain
 * result-menu item layout.
 */
package com.renrovo.pocket.selectors;

import com.renrovo.pocket.olympics.R;
import com.renrovo.tdmf.Category;
import com.renrovo.tdmf.interfaces.ITemplateSelector;

public class ResultMenuTemplateSelector implements ITemplateSelector<Object> {

    @Override
    public int templateFor(Object item, int position) {
        if (item instanceof Category) {
            return R.layout.item_category_result_menu;
        }
        return R.layout.menu_item_result;
    }
}
