package com.renrovo.commons.common;

/**
 * Fans log entries out to providers registered by name. Entries either go out at once through
 * deliverLog, or are held by addOnBucket until deliverLogFromBucket sends and empties the bucket.
 * The level that is enabled is set by name.
 */
public interface IProductLogger {

    /**
     * registers an ILogProvider by name.
     * @param name - the name used for the log
     * @param logProvider - the ILogProvider to register
     */
    void registerLogProvider(String name, ILogProvider logProvider);

    /**
     * Sets which logging level will be enabled in the application.
     * @param value - the name of the logging level
     */
    void setLoggingSettingsLevel(String value);

    /**
     * sends the log directly to providers
     * @param id - level for the logging LoggingLevel
     * @param message - message to be logged
     * @param category - module tag that is attached before the message
     * @param debugMessage - a more verbose log
     */
    void deliverLog(LoggingLevel id, String message, String category, String debugMessage);

    /**
     * creates log and stores it in a support bucket, not sending it, awaiting for a call to deliverLogFromBucket for sending
     * @param id - level for the logging LoggingLevel
     * @param message - message to be logged
     * @param category - module tag that is attached before the message
     * @param emailUniquePrefixContent - the string used to create the unique id
     */
    void addOnBucket(LoggingLevel id, String message, String category, String emailUniquePrefixContent);

    /**
     * empties the bucket created through addOnBucket and sends log contents to providers
     */
    void deliverLogFromBucket();
}
