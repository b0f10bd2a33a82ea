/*
 * String helpers that find the text between the last start tag and the next end tag, or the text
 * before the last start tag.
 */
package com.renrovo.playback.bootstrap;

import com.renrovo.core.interfaces.IFinderContent;

public class FinderContent implements IFinderContent {

    public FinderContent() {
    }

    @Override
    public String findBetweenTags(String startTag, String endTag, String content) {
        String signature = "";

        int start = content.lastIndexOf(startTag);
        // Example: "a<!--X:abc-->b" with tags "<!--X:" and "-->" gives start 1 and end 10, so the
        // result is "abc".
        int end = content.indexOf(endTag, start);

        if (start != -1 && end != -1) {
            signature = content.substring(start + startTag.length(), end);
        }
        return signature;
    }

    @Override
    public String findContent(String startTag, String content) {
        int start = content.lastIndexOf(startTag);
        String configuration = "";

        if (start != -1) {
            configuration = content.substring(0, content.lastIndexOf(startTag));
            
        } 
        return configuration;
    }
}
