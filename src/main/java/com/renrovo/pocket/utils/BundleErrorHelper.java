/*
 * Bundle keys that ErrorUtils checks, in priority order, to choose an error message.
 */
package com.renrovo.pocket.utils;

public class BundleErrorHelper {

    public static final String ISCONNECTED ="isConnected";
    public static final String ISCONTENTNULL ="isContentNull";
    public static final String ISMESSAGEERROR ="isMessageError";

}
