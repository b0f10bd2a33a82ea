/*
 * Fetches raw string content from a provider and runs it through a parser, passing any failure
 * from the provider through as a failed Exceptional.
 */
package com.renrovo.tdmf;

import com.renrovo.commons.common.Exceptional;
import com.renrovo.commons.common.IContentProvider;
import com.renrovo.commons.common.IParser;
import com.renrovo.tdmf.interfaces.IDataRetriever;

public class DataRetriever<T> implements IDataRetriever<T> {
	
	private IContentProvider<String> provider;
	private IParser<T> parser;
	
	public DataRetriever(IContentProvider<String> provider, IParser<T> parser) {
		this.provider = provider;
		this.parser = parser;
	}

	@Override
	public Exceptional<T> retrieve(String source) {
		Exceptional<String> result = provider.getContent(source);
		if(result.hasValue())
			return Exceptional.right(parser.parse(result.value()));
		// On failure the provider's exception is carried over, and the parser is never called.
		return Exceptional.wrong(result.exception());
	}

}
