/*
 * Chooses a tile size for the video hub from an Item's states; non-Item objects and Items with
 * none of the checked states get the small tile.
 */
package com.renrovo.pocket.selectors;

import com.renrovo.pocket.olympics.R;
import com.renrovo.tdmf.Item;
import com.renrovo.tdmf.interfaces.ITemplateSelector;

public class VideoHubTemplateSelector implements ITemplateSelector<Object> {

    @Override
    public int templateFor(Object item, int index) {
        if (item instanceof  Item) {
            // States are tested in the order isBig, isMedium, isInfoItem, so an Item holding
            // several of them gets the first match.
            if (((Item)item).hasState("isBig"))
                return R.layout.hubeditorial_big_layout;
            else if (((Item)item).hasState("isMedium")) {
                return R.layout.hubeditorial_medium_layout;
            } else if (((Item)item).hasState("isInfoItem")) {
                return R.layout.info_item;
            }
            else
                return R.layout.hubeditorial_small_layout;
        } else {
        return R.layout.hubeditorial_small_layout;
    }

    }

}
