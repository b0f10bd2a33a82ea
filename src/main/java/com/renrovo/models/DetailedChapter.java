/*
 * Wraps a Chapter body with an id, a Joda DateTime time code and a reference string; the
 * constructor only assigns the four fields.
 */
package com.renrovo.models;

import org.joda.time.DateTime;

public class DetailedChapter {

    public String Id;
    public DateTime TimeCode;
    public String RefBody;
    public Chapter body;

    public DetailedChapter(String id, DateTime timeCode, String refBody, Chapter body) {
        Id = id;
        TimeCode = timeCode;
        RefBody = refBody;
        this.body = body;
    }

}
