/*
 * Retrieves full data for a fixed scope and subject: retrieve asks the path provider for the full
 * path and passes it to the inherited retrieval with the given content provider and parser.
 */
package com.renrovo.commons.pushengine;

import com.renrovo.commons.common.Exceptional;
import com.renrovo.commons.common.IContentProvider;
import com.renrovo.commons.common.IParser;
import com.renrovo.commons.common.IProductLogger;

public class FullRetriever<T> extends DataRetriever<Full<T>> {

	public FullRetriever(
			String scope,
			String subject,
			IPathProvider pathProvider,
			IContentProvider<String> provider,
			IParser<Full<T>> parser)
	{
		super(provider, parser);
		this.scope = scope;
		this.subject = subject;
		this.pathProvider = pathProvider;
	}

	public FullRetriever(
			String scope,
			String subject,
			String path,
			IPathProvider pathProvider,
			IContentProvider<String> provider,
			IParser<Full<T>> parser,
			IProductLogger logger)
	{
		super(provider, parser, logger);
		this.scope = scope;
		this.subject = subject;
		this.pathProvider = pathProvider;
		this.path = path;
	}

	@Override
	public Exceptional<Full<T>> retrieve(String location) {
		// Unlike the fragment retriever, the location string goes to the path provider unparsed.
		return super.retrieve(pathProvider.getFullPath(path, scope, subject, location));
	}

	private String scope;
	private String subject;
	private IPathProvider pathProvider;
	/**
	 * Stays empty when the constructor without a path and logger is used.
	 */
	private String path = "";
}
