/*
 * Declares a leveled logging contract: debug, verbose, info, warning, error and fail messages, an
 * adjustable level, and per-owner child loggers.
 */
package com.renrovo.common;

public interface ILogger {

    void d(final String msg);

    void d(final String tag, final String msg);

    void debug(final String msg);

    void error(final String msg);

    void fail(final String msg);

    ILogger getLogger(final Object owner);

    int getLoggingLevel();

    void info(final String msg);

    void setLoggingLevel(final int loggingLevel);

    void verbose(final String msg);

    void warning(final String msg);
}
