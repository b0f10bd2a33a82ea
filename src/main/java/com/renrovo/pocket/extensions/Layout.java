/*
 * Holds colour values for seven named layout roles and lets callers pick one of them by name.
 */
package com.renrovo.pocket.extensions;

import java.io.Serializable;

public class Layout implements Serializable {
    /**
     * Shared fallback that LayoutParser returns on malformed JSON; its fields are public and
     * assignable.
     */
    public static final Layout empty = new Layout();
    public String CategoryBackground = "";
    public String CategoryForeground = "";
    public String Background = "";
    public String Foreground = "";
    public String SelectedBackground = "";
    public String SelectedForeground = "";
    public String IconBackground = "";

    /**
     * Compares color_name with the seven field names ignoring case, so "background" returns
     * Background. A name that matches none falls back to Foreground, e.g. "Border" returns
     * Foreground. A null name throws NullPointerException.
     */
    public String getColorFromLayout(String color_name) {
        if (color_name.equalsIgnoreCase("CategoryBackground"))
            return CategoryBackground;
        else if (color_name.equalsIgnoreCase("CategoryForeground"))
            return CategoryForeground;
        else if (color_name.equalsIgnoreCase("Background"))
            return Background;
        else if (color_name.equalsIgnoreCase("Foreground"))
            return Foreground;
        else if (color_name.equalsIgnoreCase("SelectedBackground"))
            return SelectedBackground;
        else if (color_name.equalsIgnoreCase("SelectedForeground"))
            return SelectedForeground;
        else if (color_name.equalsIgnoreCase("IconBackground"))
            return IconBackground;
        return Foreground;
    }
}
