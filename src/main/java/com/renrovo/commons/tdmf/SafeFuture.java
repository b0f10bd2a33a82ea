/*
 * Declares a class with no fields or methods.
 */
package com.renrovo.commons.tdmf;

public class SafeFuture {
	
}
