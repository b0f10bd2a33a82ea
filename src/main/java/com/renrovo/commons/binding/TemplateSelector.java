/*
 * Maps a position/item pair to a template resource id by testing it against a list of
 * TemplateSelectorSpecifications.
 */
package com.renrovo.commons.binding;

import com.renrovo.commons.reactive.Func;
import com.renrovo.commons.reactive.Tuple;

import java.util.List;

public class TemplateSelector implements Func<Tuple.Pair<Integer, Object>, Integer> {
	private List<TemplateSelectorSpecification> specs;

	public TemplateSelector(List<TemplateSelectorSpecification> specs) {
		this.specs = specs;
	}

	@Override
	public Integer invoke(Tuple.Pair<Integer, Object> obj) {
		if (specs != null) {
			// first matching non-default specification wins, otherwise fall back to the default one
			for (TemplateSelectorSpecification spec : specs) {
				if (!spec.isDefault && spec.matcher.invoke(obj)) {
					return spec.templateResourceId;
				}
			}
			// Default entries are skipped in the first pass, so a default listed before a matching
			// entry still loses to it.
			for (TemplateSelectorSpecification spec : specs) {
				if (spec.isDefault) {
					return spec.templateResourceId;
				}
			}
		}
		// Returned when specs is null, or when no entry matches and none is marked default.
		return 0;
	}
}
