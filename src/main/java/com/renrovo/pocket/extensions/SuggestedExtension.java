/*
 * Serializable holder for a suggestion's Url, Autoplay and RuleOfPlay strings, all empty by
 * default.
 */
package com.renrovo.pocket.extensions;

import java.io.Serializable;

public class SuggestedExtension implements Serializable {

    public static SuggestedExtension empty = new SuggestedExtension();

    public String Url = "";
    public String Autoplay = "";
    public String RuleOfPlay = "";

}
