// Stand-in for the Urban Airship SDK's TagGroupsEditor: only the members this project calls; no network.
// Tag groups are kept on the Urban Airship server and never read back on the device, so with no
// server the edits go nowhere.
package com.urbanairship.push;

import java.util.Set;

public class TagGroupsEditor {

    public TagGroupsEditor removeTags(String tagGroup, Set<String> tags) {
        return this;
    }

    public void apply() {
    }
}
