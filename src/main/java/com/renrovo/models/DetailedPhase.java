/*
 * Wraps a Phase body with an id, a Joda DateTime time code and a reference string; the constructor
 * only assigns the fields.
 */
package com.renrovo.models;

import org.joda.time.DateTime;

public class DetailedPhase {

    public String Id;
    public DateTime TimeCode;
    public String RefBody;
    public Phase body;

    public DetailedPhase(String id, DateTime timeCode, String refBody, Phase body) {
        Id = id;
        TimeCode = timeCode;
        RefBody = refBody;
        this.body = body;
    }
}
