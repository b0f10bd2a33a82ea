/*
 * Picks the layout for each photo gallery entry: Items with the hasAdvertising behaviour get the
 * advert layout, other Items get a single-image layout chosen by an orientation flag, and non-Item
 * objects get 0.
 */
package com.renrovo.pocket.selectors;

import com.renrovo.pocket.olympics.R;
import com.renrovo.tdmf.Item;
import com.renrovo.tdmf.interfaces.ITemplateSelector;

public class PhotoGalleryTemplateSelector implements ITemplateSelector<Object> {

    /**
     * Starts vertical; the owning gallery sets it to true when its LinearLayoutManager is
     * horizontal, before the adapter is built.
     */
    private boolean isHorizontal = false;

    @Override
    public int templateFor(Object i, int position) {
        if(i instanceof Item) {
            Item item = (Item) i;
            if (item.hasBehavior("hasAdvertising")) {
                return R.layout.advitem;
            }
            if(isHorizontal) {
                return R.layout.single_image_horizontal;
            } else {
                return R.layout.single_image_vertical;
            }
        }
        return 0;
    }

    public boolean isHorizontal() {
        return isHorizontal;
    }

    public void setIsHorizontal(boolean isHorizontal) {
        this.isHorizontal = isHorizontal;
    }
}
