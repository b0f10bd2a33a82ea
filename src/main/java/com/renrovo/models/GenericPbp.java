/*
 * Base play-by-play entry holding text, seek offset, mode, priority and video reference data;
 * strings start empty and the platform list starts empty.
 */
package com.renrovo.models;

import java.util.ArrayList;
import java.util.List;

public class GenericPbp {

    public final static String EmptyString = "";

    /**
     * Inner non-static class, so each instance needs an enclosing GenericPbp to be created.
     */
    public class VideoRefPlatforms {
        public String P = EmptyString;

        public VideoRefPlatforms() {}
    }

    public String Type = EmptyString;
    public String Text = EmptyString;
    public String SeekOffset = EmptyString;
    public String Mode = EmptyString;
    /**
     * Defaults to 1, unlike the string fields.
     */
    public int Priority = 1;
    public String VideoRef = EmptyString;
    public String VideoRefVersion = EmptyString;
    public List<VideoRefPlatforms> VideoRefPlatforms = new ArrayList<VideoRefPlatforms>();

}
