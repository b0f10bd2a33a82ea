/*
 * String codes for push request operations: add a subscription, delete one, or delete all.
 */
package com.renrovo.pocket.push;

public class PushOperations {
    public final static String ADD = "ADD";
    public final static String DELETE = "DEL";
    public final static String DELETE_ALL = "DEL_ALL";
}
