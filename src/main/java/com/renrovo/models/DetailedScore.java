/*
 * Wraps a ScoreMatch body with an id, a Joda DateTime time code and a reference string; the
 * constructor only assigns the fields.
 */
package com.renrovo.models;

import org.joda.time.DateTime;

public class DetailedScore {

    public String Id;
    public DateTime TimeCode;
    public String RefBody;
    public ScoreMatch body;

    public DetailedScore(String id, DateTime timeCode, String refBody, ScoreMatch body) {
        Id = id;
        TimeCode = timeCode;
        RefBody = refBody;
        this.body = body;
    }
}
