/*
 * Fetches text from a content provider at a location and turns it into a typed value with a
 * parser, wrapping the outcome in an Exceptional. A provider failure is passed on as a wrong
 * result carrying the provider's exception, and the parser is called only when content was
 * obtained. Logging happens only when a logger was supplied.
 */
package com.renrovo.commons.pushengine;

import com.renrovo.commons.common.Exceptional;
import com.renrovo.commons.common.IContentProvider;
import com.renrovo.commons.common.IParser;
import com.renrovo.commons.common.IProductLogger;
import com.renrovo.commons.common.LoggingLevel;

public class DataRetriever<T> implements IRetrievable<T>
{
	public DataRetriever(
			IContentProvider<String> provider,
			IParser<T> parser)
	{
		this.provider = provider;
		this.parser = parser;
	}
	
	public DataRetriever(
			IContentProvider<String> provider, 
			IParser<T> parser,
			IProductLogger logger)
	{
		this(provider, parser);
		this.logger = logger;
	}

	@Override
	public Exceptional<T> retrieve(String location)
	{
		if (logger != null)
			logger.deliverLog(LoggingLevel.DEBUG, "Retrieving item for location "+location, "info", "data retriever");
				
		Exceptional<String> result = provider.getContent(location);
		
		if (logger != null)
			logger.deliverLog(LoggingLevel.DEBUG, (result.hasValue() ? "Value retrieved is valid" : "Value retrieved has error "+result.exception()), "warning", "data retriever");
		
		// An exception thrown by the parser is not caught here and reaches the caller.
		return 
			result.hasValue() ?
			Exceptional.right(parser.parse(result.value())) :
			Exceptional.<T> wrong(result.exception());
	}

	private IContentProvider<String> provider;
	private IParser<T> parser;
	private IProductLogger logger;
}
