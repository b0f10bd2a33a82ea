package com.renrovo.commons.binding;

import java.util.HashMap;

/**
 * A map a binding path reads by key ("Sections.content"), see PropertyBinding.
 */
public class BindableMap<K, V> extends HashMap<K, V> {
	private static final long serialVersionUID = 1L;
}
