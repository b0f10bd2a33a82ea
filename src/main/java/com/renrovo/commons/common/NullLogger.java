/*
 * ILogger that discards every message; the private constructor leaves one shared instance, and
 * getLogger hands back that same object.
 */
package com.renrovo.commons.common;

public class NullLogger implements ILogger {
    private NullLogger(){
    }

    public static final ILogger instance = new NullLogger();

    @Override
    public ILogger getLogger(Object instance) {
        return this ;
    }

    @Override
    public void debug(String content) {

    }

    @Override
    public void warning(String content) {

    }

    @Override
    public void error(String content) {

    }


    @Override
    public void fail(String content) {

    }

    @Override
    public void verbose(String content) {

    }

    @Override
    public void info(String content) {

    }

    @Override
    public void d(String tag, String content) {

    }

    @Override
    public void d(String content) {

    }

    @Override
    public int getLoggingLevel() {
        // Reports AndroidLogger.LogLevel.ERROR as its level even though nothing is ever written.
        return AndroidLogger.LogLevel.ERROR;
    }
}
