/*
 * Holds a nested MediaInfo of four public strings, created with the object so the field starts
 * non-null.
 */
package com.renrovo.chromecast;

public class MediaInfoData {
    public MediaInfo MediaInfo = new MediaInfo();

    public class MediaInfo
    {
        public String D3Command;
        public String D3Argument;
        public String D3Title;
        public String D3Error;
    }
}
