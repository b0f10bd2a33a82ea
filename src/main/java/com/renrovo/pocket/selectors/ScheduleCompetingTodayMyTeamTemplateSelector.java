/*
 * Gives Category objects the category header layout and every other object the vertical
 * competing-today layout for the schedule list.
 */
package com.renrovo.pocket.selectors;

import com.renrovo.pocket.olympics.R;
import com.renrovo.tdmf.Category;
import com.renrovo.tdmf.interfaces.ITemplateSelector;

import java.util.HashMap;

public class ScheduleCompetingTodayMyTeamTemplateSelector implements ITemplateSelector<Object> {

    private ITemplateSelector<Object> mainTemplateSelector;
    private int chosenLayout;
    private HashMap<String, Integer> section_to_layouts = new HashMap<>();

    public ScheduleCompetingTodayMyTeamTemplateSelector(ITemplateSelector<Object> toUseForOtherItems) {
        mainTemplateSelector = toUseForOtherItems;
    }

    @Override
    public int templateFor(Object item, int index) {
        // The index is not consulted, so the same object always maps to the same layout.
        return item instanceof Category ? R.layout.item_category : R.layout.competing_today_vertical;
    }


}
