/*
 * Projects a section through a named custom mapping. The caller's name selects a string-array
 * resource of "sectionType|projectionName" entries. The section's Type then picks a projection
 * name from that array, and the provider supplies the projection that is applied to the section's
 * items. The name "Section" returns the section itself. Empty sections, blank names and unmapped
 * types give null, as does the single-argument overload.
 */
package com.renrovo.pocket.projections;

import com.renrovo.pocket.App;
import com.renrovo.tdmf.Section;
import com.renrovo.tdmf.interfaces.IProjectionProvider;
import com.renrovo.tdmf.interfaces.ITDMFProjection;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class GenericSectionProjection implements ITDMFProjection<Section> {

	/**
	 * Rebuilt on each named project call and holds only the map used last.
	 */
	private Map<String, String> projections;

    public Map<String, String> getCustomprojections() {
        return customprojections;
    }

    private Map<String, String> customprojections;

	private IProjectionProvider projectionProvider;

    public GenericSectionProjection(Map<String, String> customprojections, IProjectionProvider projectionProvider) {
        this.customprojections = customprojections;
        this.projectionProvider = projectionProvider;
    }

    @Override
	public Object project(Section source) {
		return null;
	}

	@Override
	public Object project(Section source, String customName) {

		Section section = source;
		if( section.Items.length == 0){
			return null;
		}
        if( customName == null || customName.equalsIgnoreCase("") ){
            return null;
        }

        // Turns the caller's name into a resource array name and then parses that array into
        // type-to-projection pairs.
        projections = getProjection(customprojections.get(customName));
		String v = projections.get(section.Type);
		if( v != null ) {
			if (v.equals("Section")) {
				return section;
			}

			ITDMFProjection vignetteProjection = projectionProvider.projectionFor( v );

			// The projection receives the items as a fixed-size list view over the section's
			// array.
			return vignetteProjection.project(Arrays.asList(section.Items));
		} else {
			return null;
		}

	}

    /**
     * Looks the array up by name in the app's package. An id of 0 means there is no such array,
     * which gives an empty map. An entry "A|B" adds A -> B. An entry without "|" makes temp[1]
     * throw, and a later entry with the same type overwrites an earlier one.
     */
    public HashMap<String, String> getProjection(String customProjection){


        HashMap<String, String> customProjections = new HashMap<>();
        int id = App.getInstance().getResources().getIdentifier(customProjection, "array",
                App.getInstance().getPackageName());
        if (id != 0) {
            String[] customP = App.getInstance().getResources().getStringArray(id);

            // each entry is "sectionType|projectionName"
            for (String s : customP) {
                // split takes a regular expression, and a bare "|" would match the empty string at
                // every position. Quoting makes it a literal separator.
                String[] temp = s.split(Pattern.quote("|"));
                String s1 = temp[0];
                String s2 = temp[1];
                customProjections.put(s1, s2);
            }
        }

        return  customProjections;
    }

}
