/*
 * Contract for a log sink that receives a message, a category and a LoggingLevel through one
 * method per severity.
 */
package com.renrovo.commons.common;

public interface ILogProvider {

    void logDebug(String message, String category, LoggingLevel level);

    void logWarning(String message, String category, LoggingLevel level);

    void logError(String message, String category, LoggingLevel level);

    void logVerbose(String message, String category, LoggingLevel level);

    void logInfo(String message, String category, LoggingLevel level);

}
