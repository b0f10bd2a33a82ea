/*
 * Decorates another ILogger so that most messages get a prefix with current JVM heap usage, the
 * heap limit and native heap allocation, all in KB, before being passed to the wrapped logger.
 * getLogger wraps the base logger's derived logger again, so loggers obtained from it keep the
 * prefix. The logging level is read straight from the wrapped logger.
 */
package com.renrovo.commons.common;

import android.os.Debug;

public class MemoryUsageLogger implements ILogger{

    private ILogger baseLogger;

    public MemoryUsageLogger(ILogger baseLogger){
        this.baseLogger = baseLogger;
    }

    @Override
    public ILogger getLogger(Object instance) {
        return new MemoryUsageLogger(baseLogger.getLogger(instance));
    }

    @Override
    public void debug(String content) {
        baseLogger.debug(getMemoryString(content));
    }

    @Override
    public void warning(String content) {
        baseLogger.warning(getMemoryString(content));
    }

    @Override
    public void error(String content) {
        baseLogger.error(getMemoryString(content));
    }

    @Override
    public void fail(String content) {
        baseLogger.fail(getMemoryString(content));
    }

    private String getMemoryString(String content) {
        // Used heap is total minus free; e.g. a total of 8192 KB with 2048 KB free gives
        // "U[6144KB/8192KB]".
        int totalMemory = (int) (Runtime.getRuntime().totalMemory() / 1024);
        int availableMemory = (int) (Runtime.getRuntime().freeMemory() / 1024);
        int nativeMemory = (int) (Debug.getNativeHeapAllocatedSize() / 1024);
        int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        return "U[" + String.valueOf(totalMemory - availableMemory) + "KB/"+ String.valueOf(totalMemory) + "KB]"
                +" H[" + String.valueOf(maxMemory) + "KB]"
                +" N[" + String.valueOf(nativeMemory) + "KB]"
                +" - " + content;
    }

    @Override
    public void d(String content) {
    }

    @Override
    public void verbose(String content) {
        baseLogger.verbose(getMemoryString(content));
    }

    @Override
    public void info(String content) {
        baseLogger.info(getMemoryString(content));
    }

    /**
     * Goes to the wrapped logger's debug method; the tag is not passed on.
     */
    @Override
    public void d(String tag, String content) {
        baseLogger.debug(getMemoryString(content));
    }

    @Override
    public int getLoggingLevel() {
        return baseLogger.getLoggingLevel();
    }
}
