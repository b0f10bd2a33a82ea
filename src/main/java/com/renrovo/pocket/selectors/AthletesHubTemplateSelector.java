/*
 * Picks the athlete tile layout by list position alone, ignoring the item: position 0 gets the big
 * tile and every other position gets the small one.
 */
package com.renrovo.pocket.selectors;

import com.renrovo.pocket.olympics.R;
import com.renrovo.tdmf.interfaces.ITemplateSelector;

public class AthletesHubTemplateSelector implements ITemplateSelector<Object> {
    @Override
    public int templateFor(Object item, int position) {
        int choosenLayout = R.layout.athlete_featured_hub_small;
                // Cases 1 to 5 set the same small layout as the default, so position 6, or -1,
                // also ends up small; only 0 differs.
                switch (position){
                    case 0:
                        choosenLayout = R.layout.athlete_featured_hub_big;
                        break;
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                        choosenLayout = R.layout.athlete_featured_hub_small;
                        break;
                }
        return choosenLayout;
    }
}
