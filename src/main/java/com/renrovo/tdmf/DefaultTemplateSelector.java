/*
 * Chooses a layout resource for a list entry: items with the hasAdvertising behaviour get the
 * advertising layout, items with the isInfoItem state get the info layout, and everything else,
 * including non-Item objects, gets the template ID given at construction.
 */
package com.renrovo.tdmf;

import com.renrovo.pocket.olympics.R;
import com.renrovo.tdmf.interfaces.ITemplateSelector;

public class DefaultTemplateSelector implements ITemplateSelector<Object> {
	private int templateId;

    public DefaultTemplateSelector(int templateId) {
        this.templateId = templateId;
    }

    @Override
    public int templateFor(Object item, int position) {

        if(item instanceof Item) {
            // The advertising check comes first, so an item that is both advertising and info gets
            // R.layout.advitem; the position argument plays no part in the choice.
            if(((Item) item).hasBehavior("hasAdvertising"))
                return R.layout.advitem;
            else if(((Item)item).hasState("isInfoItem"))
            	return R.layout.info_item;
        }

        return this.templateId;
    }
}
