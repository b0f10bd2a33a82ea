package com.renrovo.commons.common;

import java.util.HashMap;

/**
 * A map whose get answers the default value (null) for a key it does not hold, instead of failing.
 */
public class DefaultValueMap<K, V> extends HashMap<K, V> {
	private static final long serialVersionUID = 6610954287160420817L;
}
