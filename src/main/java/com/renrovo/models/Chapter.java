/*
 * Chapter record whose title and subtitle start as empty strings rather than null.
 */
package com.renrovo.models;

public class Chapter {

    public final static String EmptyString = "";

    public String Title = EmptyString;
    public String Subtitle = EmptyString;

    public Chapter() {}

}
