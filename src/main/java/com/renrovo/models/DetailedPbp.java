/*
 * Wraps a GenericPbp body with an id, a Joda DateTime time code and a reference string, so a Pbp
 * or EditorialPbp fits as well.
 */
package com.renrovo.models;

import org.joda.time.DateTime;

public class DetailedPbp {

    public String Id;
    public DateTime TimeCode;
    public String RefBody;
    public GenericPbp body;

    public DetailedPbp(String id, DateTime timeCode, String refBody, GenericPbp body) {
        Id = id;
        TimeCode = timeCode;
        RefBody = refBody;
        this.body = body;
    }

}
