/*
 * Builds a mixed-object display list from a flat item list.
 */
package com.renrovo.accordion;

import com.renrovo.tdmf.Item;

import java.util.List;

public interface ITreeBuilder {
	List<Object> build(List<Item> list);
}
