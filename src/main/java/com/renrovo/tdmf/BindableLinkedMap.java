package com.renrovo.tdmf;

import java.util.LinkedHashMap;

/**
 * A map, kept in insertion order, that a binding path reads by key ("Sections.content").
 */
public class BindableLinkedMap extends LinkedHashMap<String, Object> {
    private static final long serialVersionUID = 1L;
}
