/*
 * Assembles a self-updating collection for a scope and subject: one HTTP text provider, full and
 * fragment retrievers built on the path provider, and a poller reading the sentinel file, all
 * handed to SmartPullCollection. Item parsers are registered per type beforehand and looked up
 * when a collection is created.
 */
package com.renrovo.pushengine;

import com.renrovo.common.HttpTextProvider;
import com.renrovo.common.IContentProvider;
import com.renrovo.common.ILogger;
import com.renrovo.common.IParser;
import com.renrovo.common.NullLogger;
import com.renrovo.common.PollDataProvider;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class PushEngine implements IPushEngine {

	private ILogger logger = NullLogger.instance;
	
	private SmartPullConfig config;
	private IPathProvider pathProvider;
	
	/**
	 * Item parsers keyed by type; registering the same type again replaces the earlier parser.
	 */
	private Map<Type, IParser<?>> parsers;
	
	private Long defaultTimeout;
	
	public PushEngine(SmartPullConfig config, IPathProvider pathProvider, long defaultTimeout) {
		this.config = config;
		this.pathProvider = pathProvider;
		
		this.parsers = new HashMap<Type, IParser<?>>();
		
		this.defaultTimeout = defaultTimeout;
	}
	
	public PushEngine(SmartPullConfig config, IPathProvider pathProvider, long defaultTimeout, ILogger logger) {
		
		this(config, pathProvider, defaultTimeout);
		
		this.logger = logger.getLogger(this);
	}
	
	@Override
	public <T> void registerParser(Type type, IParser<T> parser) {
		this.logger.debug("Registering parser for type " + type.getClass().getSimpleName());
		this.parsers.put(type, parser);
	}
	
	@Override
	public <T> IPushCollection<T> getCollection(String scope, String subject, Class<T> type) {
		
		// One provider instance is shared by both retrievers and the sentinel poller.
		IContentProvider<String> contentProvider = new HttpTextProvider();
		contentProvider.setLogger(this.logger);
		
		@SuppressWarnings("unchecked")
		IParser<T> itemsParser = (IParser<T>)this.parsers.get(type);
		// These parsers get no logger and so log to NullLogger.
		IParser<Full<T>> fullParser = new FullParser<T>(itemsParser);
		IParser<Fragment<T>> fragmentParser = new FragmentParser<T>(itemsParser);
		IParser<Sentinel> sentinelParser = new SentinelParser();
		
		DataRetriever<Full<T>> fullRetriever = new FullRetriever<T>(scope, subject, this.pathProvider, contentProvider, fullParser, this.logger);
		DataRetriever<Fragment<T>> fragmentRetriever = new FragmentRetriever<T>(scope, subject, this.pathProvider, contentProvider, fragmentParser, this.logger);
		
		this.logger.verbose("SENTINEL PATH:" + this.pathProvider.getSentinelPath(scope, subject));
		// Poll interval is the per-subject entry in config.timeouts, else defaultTimeout, in
		// milliseconds; isRunning is answered by the sentinel's active flag.
		PollDataProvider<Sentinel> sentinels = new PollDataProvider<Sentinel>(this.pathProvider.getSentinelPath(scope, subject), 
																		   this.config.timeouts.containsKey(subject) ? this.config.timeouts.get(subject) : this.defaultTimeout, 
																		   TimeUnit.MILLISECONDS, 
																		   contentProvider, 
																		   sentinelParser,
																		   this.logger ) {
			@Override
			public boolean isRunning(Sentinel obj) {
				return obj.isActive();
			}
		};
		
		this.logger.verbose("Creating pull collection for " + scope + " " + subject + " of type " + type.getSimpleName());
		
		return new SmartPullCollection<T>(sentinels, fullRetriever, fragmentRetriever, this.logger);
	}
}
