/*
 * Converts a time String to an Integer; callers pass a throwException flag.
 */
package com.renrovo.commons.common;

public interface ITimeParser {
     Integer parseTime(String time, boolean throwException);
}
