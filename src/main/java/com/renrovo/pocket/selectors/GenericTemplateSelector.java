/*
 * Chooses layouts for generic screens. Section types are mapped through a table read from the
 * app's resources, and Items in the "isHeader" state get the header layout. Anything else,
 * including sections whose type is missing from the table, is passed to the main selector. The
 * table is built once in the constructor, so changes to the resources after that are not picked
 * up.
 */
package com.renrovo.pocket.selectors;

import com.renrovo.pocket.App;
import com.renrovo.pocket.olympics.R;
import com.renrovo.pocket.viewmodels.ViewModelWrapper;
import com.renrovo.tdmf.Item;
import com.renrovo.tdmf.Section;
import com.renrovo.tdmf.interfaces.ITemplateSelector;

import java.util.HashMap;
import java.util.regex.Pattern;

public class GenericTemplateSelector implements ITemplateSelector<Object> {

    private ITemplateSelector<Object> mainTemplateSelector;
    /**
     * Maps section type names to layout resource IDs, filled once by getsectionToLayout and only
     * read afterwards.
     */
    private HashMap<String, Integer> section_to_layouts = new HashMap<>();

    public GenericTemplateSelector(ITemplateSelector<Object> mainTemplateSelector){
        this.mainTemplateSelector = mainTemplateSelector;
        getsectionToLayout();
    }
    @Override
    public int templateFor(Object object, int position) {
        int layout;
        if (object instanceof ViewModelWrapper && ((ViewModelWrapper) object).getSource() instanceof Section) {
            Section section = (Section)((ViewModelWrapper) object).getSource();
            // containsKey is checked first, so getLayout only runs for types that are in the map
            // and never unboxes a missing entry.
            layout = section_to_layouts.containsKey(section.Type) ? getLayout(section.Type)
                    : mainTemplateSelector.templateFor(object, position);
        } else if (object instanceof Item && ((Item)object).hasState("isHeader")){
            layout = R.layout.header_rio2016;
        } else {
            layout = mainTemplateSelector.templateFor(object, position);
        }
        return layout;
    }

    // Reads "sectionType|layoutName" entries from the section_to_layout string array
    private void getsectionToLayout(){
        // The array is found by name at runtime; if it is absent the ID is 0 and the map stays
        // empty, so every section goes to the main selector.
        int resID = App.getInstance().getResources().getIdentifier("section_to_layout",
                "array", App.getInstance().getPackageName());

        if (resID!=0){
            String[] stringMap  = App.getInstance().getResources().getStringArray(resID);
            for (String mapItem : stringMap) {
                // Pattern.quote is needed because split takes a regex, and a bare "|" would match
                // the empty string. Example: "footer|container_footer_single" splits into "footer"
                // and "container_footer_single".
                String[] splitItem = mapItem.split(Pattern.quote("|"));
                String first = splitItem[0];
                // Each entry needs a "|" to have a second part; text after a second "|" is
                // ignored.
                String second = splitItem[1];
                // The layout is looked up by name; an unknown name gives ID 0, which is stored and
                // later returned as the layout.
                section_to_layouts.put(first,App.getInstance().getResources().getIdentifier(second,
                        "layout", App.getInstance().getPackageName()));
            }
        }
    }
    private int getLayout(String sectionType){
        return section_to_layouts.get(sectionType);
    }


}
