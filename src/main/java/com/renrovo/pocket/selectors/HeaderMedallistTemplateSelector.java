/*
 * Returns the medallist by-country-by-sport header layout for every element and position.
 */
package com.renrovo.pocket.selectors;

import com.renrovo.pocket.olympics.R;
import com.renrovo.tdmf.interfaces.ITemplateSelector;

public class HeaderMedallistTemplateSelector implements ITemplateSelector<Object> {
    @Override
    public int templateFor(Object item, int position) {
        return R.layout.medallist_by_country_by_sport_header;
    }


}
