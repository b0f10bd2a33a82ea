/*
 * Chooses layouts for the expandable results list from the object's type and, for Items, its ID:
 * expandable categories, standing headers, standing containers, plain categories and, as the
 * fallback, ordinary results.
 */
package com.renrovo.pocket.selectors;

import com.renrovo.accordion.ExpandableCategory;
import com.renrovo.pocket.olympics.R;
import com.renrovo.tdmf.Category;
import com.renrovo.tdmf.Item;
import com.renrovo.tdmf.interfaces.ITemplateSelector;

public class ResultTemplateSelector implements ITemplateSelector<Object> {

    @Override
    public int templateFor(Object item, int position) {
        // The first matching check wins, so an ExpandableCategory never reaches the standing or
        // Category checks.
        if (item instanceof ExpandableCategory){
            return R.layout.standing_header_expandable;
        }
        else if (isAboutStanding(item)) {
            Item singleItem = (Item) item;
            return getProperLayoutForStanding(singleItem);
        } else if (item instanceof Category) {
            return R.layout.item_category_accordion;
        }
        return R.layout.result_in_expandable_result;
    }

    private boolean isAboutStanding(Object item) {
        if (item instanceof Item) {
            Item container = (Item) item;
            // Case-sensitive substring match, so standingheader qualifies, as does any other ID
            // containing standing.
            return container.ID.contains("standing");
        } else
            return false;
    }

    public int getProperLayoutForStanding(Item standing) {
        // Only the exact ID standingheader gets the header layout; any other standing Item gets
        // the container layout.
        if (standing.ID.equals("standingheader"))
            return R.layout.standing_header_result;
        else
            return R.layout.standing_container;
    }
}
