/*
 * Chooses layouts for the my-team screen. Wrapped sections are matched on their Type string
 * against nine fixed names, and "topEditorial_type1" and "content" share one container. Items get
 * the advert layout if they carry the advertising state or behaviour, then the info layout for the
 * "isInfoItem" state, and otherwise the editorial layout. Wrappers with unlisted types or
 * non-Section sources, and any other object, go to the main selector given in the constructor.
 */
package com.renrovo.pocket.selectors;

import com.renrovo.pocket.olympics.R;
import com.renrovo.pocket.viewmodels.ViewModelWrapper;
import com.renrovo.tdmf.Item;
import com.renrovo.tdmf.Section;
import com.renrovo.tdmf.interfaces.ITemplateSelector;

import java.util.HashMap;

public class MyTeamTemplateSelector implements ITemplateSelector<Object> {


    /**
     * Handles every case not matched below, including section types outside the nine listed.
     */
    private ITemplateSelector<Object> mainTemplateSelector;
    private HashMap<String, Integer> section_to_layouts = new HashMap<>();

    public MyTeamTemplateSelector(ITemplateSelector<Object> mainTemplateSelector){
        this.mainTemplateSelector = mainTemplateSelector;
    }
    @Override
    public int templateFor(Object object, int position) {
        if (object instanceof ViewModelWrapper) {
            if(((ViewModelWrapper) object).getSource() instanceof Section)
            {

                Section section = (Section)((ViewModelWrapper) object).getSource();
                // Each wrapped section must have a non-null Type, since equals is called on the
                // field.
                if(section.Type.equals("footer")) {
                    return R.layout.container_footer_single;
                }
                else if(section.Type.equals("topEditorial_type1"))
                    return R.layout.container_top_editorial1;
                else if(section.Type.equals("advertising_module"))
                    return R.layout.advitem;
                else if(section.Type.equals("header"))
                    return R.layout.container_header;
                else if(section.Type.equals("content"))
                    return R.layout.container_top_editorial1;
                else if (section.Type.equals("medal"))
                    return R.layout.medal_table_container_my_team;
                else if(section.Type.equals("today"))
                    return R.layout.container_today;
                else if(section.Type.equals("must_see"))
                    return R.layout.container_must_see_my_team;


            }


        }  else if(object instanceof Item){
            Item item = (Item)object;
                // Order matters: an advertising Item that also has "isInfoItem" gets advitem,
                // because the info state is only checked once both advertising markers are absent.
                return !item.hasState("IsAdvertising") && !item.hasBehavior("hasAdvertising") ? item.hasState("isInfoItem") ? R.layout.info_item : R.layout.editorial_rio2016 : R.layout.advitem;
        }

        // Reached by wrappers around non-Section sources, by unlisted section types, and by
        // objects that are neither wrappers nor Items.
        return mainTemplateSelector.templateFor(object, position);
    }


}
