/*
 * Declares an empty class with no fields or methods.
 */
package com.renrovo.tdmf;

public class SafeFuture {

}
