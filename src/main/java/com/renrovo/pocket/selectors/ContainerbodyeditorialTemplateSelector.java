/*
 * Gives every element the editorial layout, except for Items with the "hasAdvertising" behaviour,
 * which get the advert layout.
 */
package com.renrovo.pocket.selectors;

import com.renrovo.pocket.olympics.R;
import com.renrovo.tdmf.Item;
import com.renrovo.tdmf.interfaces.ITemplateSelector;

public class ContainerbodyeditorialTemplateSelector implements ITemplateSelector<Object> {

    @Override
    public int templateFor(Object o, int position) {
        int chosenLayout = R.layout.editorial_rio2016;
        // Only the behaviour is checked here, so an Item with just the "IsAdvertising" state still
        // gets the editorial layout.
        if(o instanceof Item){
            if(((Item) o).hasBehavior("hasAdvertising"))
                chosenLayout =  R.layout.advitem;
        }
        return chosenLayout;
    }
}
