/*
 * GenericPbp with game time and opponent strings added, both starting empty.
 */
package com.renrovo.models;

public class Pbp extends GenericPbp {

    public final static String EmptyString = "";

    public String GameTime = EmptyString;
    public String Opponent = EmptyString;

}
