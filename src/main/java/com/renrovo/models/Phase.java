/*
 * Phase description held entirely as strings, including start game time and duration, each
 * starting empty; no parsing or validation happens here.
 */
package com.renrovo.models;

public class Phase {

    public final static String EmptyString = "";

    public String Code = EmptyString;
    public String PhaseShortName = EmptyString;
    public String PhaseName = EmptyString;
    public String StartGameTime = EmptyString;
    public String Duration = EmptyString;
    public String Mode = EmptyString;
    public String Type = EmptyString;

    public Phase() {
    }
}
