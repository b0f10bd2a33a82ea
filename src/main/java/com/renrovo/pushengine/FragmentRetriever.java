package com.renrovo.pushengine;

import com.renrovo.common.Exceptional;
import com.renrovo.common.IContentProvider;
import com.renrovo.common.ILogger;
import com.renrovo.common.IParser;

/**
 * Implementation of DataRetriever that here needs additionally the scope and subject
 *
 * @param <T> The type of the expected results returned by the parser
 */
public class FragmentRetriever<T> extends DataRetriever<Fragment<T>> {
	
	/**
	 * Scope and subject are fixed per instance, so one retriever always reads fragments of one
	 * collection.
	 */
	private String scope;
	private String subject;
	private IPathProvider pathProvider;

	/**
	 * Constructor that doesn't take a logger
	 * @param scope
	 * @param subject
	 * @param pathProvider
	 * @param provider
	 * @param parser
	 */
	public FragmentRetriever(String scope, String subject, IPathProvider pathProvider, IContentProvider<String> provider, IParser<Fragment<T>> parser) 
	{
		super(provider, parser);
		
		this.scope = scope;
		this.subject = subject;
		this.pathProvider = pathProvider;
	}
	
	/**
	 * Constructor
	 * @param scope
	 * @param subject
	 * @param pathProvider
	 * @param provider object that given a location retrieve the content
	 * @param parser object that given a content generate the object of generic type
	 * @param logger optional logger for this object
	 */
	public FragmentRetriever(String scope, String subject, IPathProvider pathProvider, IContentProvider<String> provider, IParser<Fragment<T>> parser, ILogger logger) 
	{
		super(provider, parser, logger);
		
		this.scope = scope;
		this.subject = subject;
		this.pathProvider = pathProvider;
	}
	
	@Override
	public Exceptional<Fragment<T>> retrieve(String location) 
	{		
		// Location must be a decimal fragment number, such as "42", which becomes
		// getFragmentPath(scope, subject, 42). Any other text throws NumberFormatException before
		// any content is fetched.
		return super.retrieve(this.pathProvider.getFragmentPath(this.scope, this.subject, Long.parseLong(location)));
	}
}
