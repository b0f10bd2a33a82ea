/*
 * Lets a caller supply the logger an object will use.
 */
package com.renrovo.common;

public interface ILoggable {
    void setLogger(ILogger logger);
}
