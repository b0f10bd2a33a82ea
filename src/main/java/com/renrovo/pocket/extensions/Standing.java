/*
 * Holds a standings table as a plain list of entries, empty by default.
 */
package com.renrovo.pocket.extensions;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Standing implements Serializable {
    public static final Standing empty = new Standing();
    public List<?> Entries = new ArrayList(0);

    public List getEntries() {
        return Entries;
    }

    /**
     * Wraps the array in a fixed-size list backed by it, so later writes to the array show up in
     * Entries and add or remove throws.
     */
    public void setEntries(String[] strings) {
        Entries = Arrays.asList(strings);
    }
}
