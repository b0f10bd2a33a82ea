/*
 * Parses a list of template selector specifications by splitting the text on separators and
 * handing each piece to a single-specification parser.
 */
package com.renrovo.commons.binding;

import com.renrovo.commons.common.IParser;

import java.util.ArrayList;
import java.util.List;

public class TemplateSelectorSpecificationListParser implements IParser<List<TemplateSelectorSpecification>> {
	private IParser<TemplateSelectorSpecification> parser;
	
	public TemplateSelectorSpecificationListParser(IParser<TemplateSelectorSpecification> parser) {
		this.parser = parser;
	}

	@Override
	public List<TemplateSelectorSpecification> parse(String content) {
		// specifications are separated by single ';', a doubled ";;" stands for a literal ';'
		String[] splits = content.split("(?<!;);(?!;)");
		List<TemplateSelectorSpecification> specs = new ArrayList<TemplateSelectorSpecification>();
		for(String split : splits) {
			// With the text "a;;b;c", the split yields "a;;b" and "c", and the replace turns
			// "a;;b" into "a;b" before parsing.
			TemplateSelectorSpecification spec = parser.parse(split.replace(";;", ";"));
			// One piece that the inner parser rejects makes the whole result null, and entries
			// parsed before it are discarded.
			if(spec == null)
			{
				specs = null;
				break;
			}
			specs.add(spec);
		}
		return specs;
	}
}
