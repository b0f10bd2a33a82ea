/*
 * Gives the row at position 0 a countdown layout and every later row the plain related-video
 * layout, without looking at the item.
 */
package com.renrovo.pocket.selectors;

import com.renrovo.pocket.olympics.R;
import com.renrovo.tdmf.interfaces.ITemplateSelector;

public class ReleatedVideoTemplateSelector implements ITemplateSelector<Object> {

    @Override
    public int templateFor(Object item, int position) {
        if (position == 0)
            return R.layout.releated_video_countdown_layout;
        else
            return R.layout.releated_video_layout;
    }

}
