/*
 * Serializable type for medals data; it declares no fields.
 */
package com.renrovo.pocket.extensions;

import java.io.Serializable;

public class Medals implements Serializable {
}
