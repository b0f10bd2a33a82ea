/*
 * Adapts an ITreeBuilder to the ITDMFProjection interface: the single-argument project hands the
 * item list to the builder, while the format variant returns null.
 */
package com.renrovo.accordion;

import com.renrovo.tdmf.Item;
import com.renrovo.tdmf.interfaces.ITDMFProjection;

import java.util.List;

public class ExpandableProjection implements ITDMFProjection<List<Item>>{

	private ITreeBuilder treeBuilder;

	public ExpandableProjection(ITreeBuilder builder) {
		treeBuilder = builder;
	}

	@Override
	public Object project(List<Item> items) {
		return treeBuilder.build(items);
	}

	@Override
	public Object project(List<Item> items, String format) {
		return null;
	}

}
