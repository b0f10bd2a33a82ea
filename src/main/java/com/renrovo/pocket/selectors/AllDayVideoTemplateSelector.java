/*
 * Chooses the row layout for a video listing. An Item whose behaviours include "hasAdv" gets the
 * advert layout. Otherwise an Item with the "isInfoItem" state gets the info layout. Everything
 * else uses the video listing layout.
 */
package com.renrovo.pocket.selectors;

import com.renrovo.pocket.olympics.R;
import com.renrovo.tdmf.Item;
import com.renrovo.tdmf.interfaces.ITemplateSelector;

import java.util.Arrays;
import java.util.List;

public class AllDayVideoTemplateSelector implements ITemplateSelector<Object> {
    @Override
    public int templateFor(Object item, int position) {
        int chosenLayout = R.layout.video_online_listing;

        // An Item with null Behaviors keeps the default layout, even when it has the "isInfoItem"
        // state.
        if (item instanceof Item && ((Item) item).Behaviors != null) {
            List<String> behaviours = Arrays.asList(((Item) item).Behaviors);

            // The advert behaviour wins over the info state, because the state is only checked
            // when "hasAdv" is missing.
            if (behaviours != null && behaviours.size() > 0 && behaviours.contains("hasAdv")) {
                chosenLayout = R.layout.advitem;
            }

            else if (((Item) item).hasState("isInfoItem"))
                chosenLayout = R.layout.info_item;
        }
        return chosenLayout;
    }
}
