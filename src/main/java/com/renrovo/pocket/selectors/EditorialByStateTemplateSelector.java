/*
 * Chooses layouts for Items by advertising markers and tags, and passes every other object to the
 * main selector given in the constructor. Advertising wins first, then the "isNewsLayout" tag
 * picks the news layout over the plain editorial one.
 */
package com.renrovo.pocket.selectors;

import com.renrovo.pocket.olympics.R;
import com.renrovo.tdmf.Item;
import com.renrovo.tdmf.interfaces.ITemplateSelector;

public class EditorialByStateTemplateSelector implements ITemplateSelector<Object> {

    private ITemplateSelector<Object> mainTemplateSelector;

    public EditorialByStateTemplateSelector(ITemplateSelector<Object> mainTemplateSelector){
        this.mainTemplateSelector = mainTemplateSelector;
    }

    @Override
    public int templateFor(Object object, int position) {
        int i;
        if(object instanceof Item){
            Item item = (Item) object;
            // Example: an Item with the "isNewsLayout" tag and no advertising marker gets
            // editorial_news_rio2016; adding the "hasAdvertising" behaviour turns it into advitem
            // whatever its tags.
            i = !item.hasState("IsAdvertising") && !item.hasBehavior("hasAdvertising") ? item.hasTag("isNewsLayout") ? R.layout.editorial_news_rio2016 : R.layout.editorial_rio2016 : R.layout.advitem;
        }
        else{
            i = mainTemplateSelector.templateFor(object, position);
        }
        return i;
    }
}
