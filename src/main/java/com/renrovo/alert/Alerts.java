/*
 * Plain data holder for one parsed alert and its body. Its public mutable fields start as
 * Alerts.EmptyString, or null for TimeCode.
 */
package com.renrovo.alert;

import org.joda.time.DateTime;

public class Alerts {
	
	/**
	 * Compared with equals throughout the package to mean that a field was absent.
	 */
	public static final String EmptyString = "";

    public String Id = Alerts.EmptyString;
    public DateTime TimeCode = null;
    public String Type = Alerts.EmptyString;
    public String RefBody = Alerts.EmptyString;
    public Body Body = new Body();

    public class Body {
    	public String Type = Alerts.EmptyString;
        public String Text = Alerts.EmptyString;
        public String Detail = Alerts.EmptyString;
        public String GameTime = Alerts.EmptyString;
        public String SeekTime = Alerts.EmptyString;
        public String VideoId = Alerts.EmptyString;
        public String EventId = Alerts.EmptyString;
        public String Validity = Alerts.EmptyString;
    }
}
