/*
 * Builds a map from string keys to values for a section.
 */
package com.renrovo.tdmf.interfaces;

import com.renrovo.tdmf.Section;

import java.util.Map;

public interface IProjectionMapFactory {
    Map<String, Object> mapFor(Section section);
}
