/*
 * Score snapshot for two sides, A and B: current and aggregate scores plus each side's name, short
 * name and code. All are strings that start empty, so scores are never parsed as numbers here.
 */
package com.renrovo.models;

public class ScoreMatch {

    public final static String EmptyString = "";

    public String ScoreA = EmptyString;
    public String ScoreB = EmptyString;
    public String AggregateScoreA = EmptyString;
    public String AggregateScoreB = EmptyString;
    public String OpponentNameA = EmptyString;
    public String OpponentNameB = EmptyString;
    public String OpponentShortNameA = EmptyString;
    public String OpponentShortNameB = EmptyString;
    public String OpponentCodeA = EmptyString;
    public String OpponentCodeB = EmptyString;

    public ScoreMatch() {}
}
