package com.renrovo.pushengine;

import com.renrovo.common.Exceptional;
import com.renrovo.common.IContentProvider;
import com.renrovo.common.ILogger;
import com.renrovo.common.IParser;
import com.renrovo.common.NullLogger;

/**
 * Basic implementation of IRetrievable that needs a provider and a parser
 *
 * @param <T> The type of expected result
 */
public class DataRetriever<T> implements IRetrievable<T> {
	
	private ILogger logger = NullLogger.instance;
	
	private IContentProvider<String> provider;
	private IParser<T> parser;
	
	/**
	 * Constructor that doesn't take a logger
	 * @param provider
	 * @param parser
	 */
	public DataRetriever(IContentProvider<String> provider, IParser<T> parser) {
		
		this.provider = provider;
		this.parser = parser;
	}
	
	/**
	 * Constructor
	 * @param provider object that given a location retrieve the content
	 * @param parser object that given a content generate the object of generic type
	 * @param logger optional logger for this object
	 */
	public DataRetriever(IContentProvider<String> provider, IParser<T> parser, ILogger logger) {
		
		this(provider, parser);
		// The logger passed in is not stored directly; getLogger(this) is called on it, so a null
		// logger here throws a NullPointerException.
		this.logger = logger.getLogger(this);
	}
	

	@Override
	public Exceptional<T> retrieve(String location) 
	{
		logger.verbose("Retrieving item for location " + location);
		
		Exceptional<String> result = this.provider.getContent(location);
		logger.debug(result.hasValue() ? "Value retrieved is valid" : "Value retrieved has error " + result.exception());

		// The parser runs only when the provider returned a value. A provider failure is passed on
		// as a wrong result carrying the same exception. Exceptions thrown by the parser are not
		// caught here.
		return result.hasValue() ? Exceptional.<T>right(parser.parse(result.value())) 
								 : Exceptional.<T>wrong(result.exception());
	}
}
