package com.renrovo.pocket.selectors;

import com.renrovo.pocket.olympics.R;
import com.renrovo.tdmf.Item;
import com.renrovo.tdmf.interfaces.ITemplateSelector;

/**
 * Chooses editorial hub layouts. Items in the "isBig" state get the big layout, while other Items
 * alternate by position. Objects that are not Items get the normal layout.
 */
public class EditorialHubTemplateSelector implements ITemplateSelector<Object> {
    @Override
    public int templateFor(Object item, int position) {
        int choosenLayout = R.layout.hubeditorial_normal_layout;
        if(item instanceof Item) {
            if (((Item)item).hasState("isBig"))
                choosenLayout = R.layout.hubeditorial_big_layout;
            else {
                // Even positions, 0, 2, 4, use the bottom variant and odd positions the top one;
                // the position counts big Items too, so it is not reset after one.
                if (position % 2 == 0)
                    choosenLayout = R.layout.hubeditorial_normal_layout_bottom;
                else
                    choosenLayout = R.layout.hubeditorial_normal_layout_top;
            }
        }
        return choosenLayout;
    }
}
