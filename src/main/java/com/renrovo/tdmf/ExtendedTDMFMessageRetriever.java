/*
 * Fetches extended message data from a URL and delivers it through reactive observables, either as
 * a one-off download (retrieveUrl) or per named behaviour that can be refreshed on demand. The
 * constructor builds the HTTP provider, the extension service and the message and item factories,
 * adding a caching layer when a positive cache timeout is given. Three maps hold the shared
 * behaviour state: behaviour to subject, behaviour to URL, and subject to retrieval state.
 * subscribeForBehaviour creates or reuses a behaviour's subject. refreshForBehaviour downloads on
 * the thread pool and pushes the result into that subject, so a behaviour must be subscribed
 * before it can be refreshed.
 */
package com.renrovo.tdmf;

import com.renrovo.commons.common.AndroidLogger;
import com.renrovo.commons.common.HttpTextProvider;
import com.renrovo.commons.common.ILogger;
import com.renrovo.commons.common.IParser;
import com.renrovo.commons.reactive.Func;
import com.renrovo.commons.reactive.IDisposable;
import com.renrovo.commons.reactive.Observable;
import com.renrovo.commons.reactive.Observables;
import com.renrovo.commons.reactive.Subject;
import com.renrovo.commons.reactive.ThreadPoolScheduler;

import java.util.HashMap;

/**
 * ExtendedTDMFMessageRetriever gives an ExtendedTDMFMessage back to the app in 2 modes: 
 * a) simple retrieve data from url and return the view model
 * b) by subscribing a behaviour with its url and refreshing it on demand.
 */

public class ExtendedTDMFMessageRetriever implements IExtendedTDMFMessageRetriever {

	/**
	 * RETRIEVING is set when a subscriber is handed the loading placeholder; DONE is set after a
	 * refresh pushes a result.
	 */
	public static enum RETRIEVER_STATE { RETRIEVING, DONE };
	private ILogger mLogger;
	private HttpTextProvider mContentProvider;
	private ITDMFMessageFactory mTDMFMessageFactory;
	private ITDMFItemFactory mItemFactory;
	private int mConnectionTimeout;
	private Cache cache;
	/**
	 * One instance is handed to both the message factory and the item factory, so parsers
	 * registered through registerExtensionParser go to the service both of them hold.
	 */
	private TDMFExtensionService mExtensionService = new TDMFExtensionService();

	/**
	 * for each Subject keep track of the retrieving state
	 */
	private HashMap<Subject<ExtendedTDMFMessage>, RETRIEVER_STATE> mSubjectsWithStates = new HashMap<Subject<ExtendedTDMFMessage>, RETRIEVER_STATE>();

	/**
	 * for each behaviour keep track of the Subject
	 */
	private HashMap<String, Subject<ExtendedTDMFMessage>> mSubjectsForBehaviours = new HashMap<String, Subject<ExtendedTDMFMessage>>();

	/**
	 * for each behaviour keep track of the url
	 */
	private HashMap<String, String> mUrlsForBehaviours = new HashMap<String, String>();

	/**
	 * inject all the dependencies
	 * 
	 * @param logger
	 * @param cache_timeout
	 * 		  cache_timeout represents the cache duration, 0 means cache disabled
	 */
	public ExtendedTDMFMessageRetriever(ILogger logger, int cache_timeout){
		mLogger = logger;
		mContentProvider = new HttpTextProvider();
		mContentProvider.setLogger(mLogger);
		mContentProvider.setConnectionTimeout(mConnectionTimeout);
		
		// A timeout of 0 or below leaves cache null, so setCacheTimeout then does nothing. A
		// positive value wraps the plain factory in CachingTDMFMessageFactory, which shares the
		// same content provider and extension service.
		if (cache_timeout > 0) {
			cache = new Cache(cache_timeout);
			cache.setLogger(mLogger);
			mTDMFMessageFactory = 
				new CachingTDMFMessageFactory(
					new TDMFMessageFactory(mContentProvider, mExtensionService), 
					cache
				);
		} else
			mTDMFMessageFactory = 
				new TDMFMessageFactory(mContentProvider, mExtensionService);
		
		mTDMFMessageFactory.setLogger(logger);
		mItemFactory = new TDMFItemFactory(mContentProvider,mExtensionService);
		mItemFactory.setLogger(logger);
	}
	
	@Override	
	public void registerExtensionParser( String id, IParser<?> parser ){
		mExtensionService.register(id, parser);
	}
	
	@Override
	public Item retrieveItemFromJson( String json ){
		return mItemFactory.fromJson(json);		
	}


	@Override
	/**
	 * retrieveUrl is the basic method to retrieve
	 * 
	 * @param url
	 *        download the TDMF Message at the url 
	 */
	public Observable<ExtendedTDMFMessage> retrieveUrl(final String url){
		mLogger.info("ExtendedTDMFMessageRetriever retrieveUrl url = " + url);
		// Nothing is downloaded until the observable is subscribed. The fetch runs inside the
		// select Func when the range emits, on ThreadPoolScheduler.
		return Observables
				.range(0L, 1L, ThreadPoolScheduler.instance)
				.select(new Func<Long, ExtendedTDMFMessage>() {
					@Override
					public ExtendedTDMFMessage invoke(Long i) {
						ExtendedTDMFMessage dataModel;
						try {		
						  TDMFMessage msg = mTDMFMessageFactory.fromUrl(url);
						  // Failures never reach subscribers as error notifications. An empty
						  // message maps to ExtendedTDMFMessage.empty and any exception maps to
						  // ExtendedTDMFMessage.error, so callers must check for these sentinel
						  // values.
						  if (msg.equals(TDMFMessage.empty)) {
							  mLogger.warning("ExtendedTDMFMessageRetriever retrieveUrl msg EMPTY!");
	        		    	  dataModel = ExtendedTDMFMessage.empty;
						  } else {
							  // Above DEBUG level only ID, version and build date are logged at
							  // info; at DEBUG or below the whole message is logged through
							  // toString.
							  if (mLogger.getLoggingLevel() > AndroidLogger.LogLevel.DEBUG)
								  mLogger.info("ExtendedTDMFMessageRetriever retrieveUrl msg = " + msg.ID + ", version = " + msg.Version + ", BuildDate = " + msg.BuildDate );  
							  else
								  mLogger.debug("ExtendedTDMFMessageRetriever retrieveUrl msg = " + msg.toString());  
							
							  dataModel = new ExtendedTDMFMessage(mTDMFMessageFactory.fromUrl(url));
						  }
						} catch (Exception e) {
						    mLogger.error("ExtendedTDMFMessageRetriever retrieveUrl msg ERROR!");
	        		    	dataModel = ExtendedTDMFMessage.error;
		        	    }
	        		return dataModel;				
					}
				});
	}
	
	@Override
	/**
	 * refreshForBehaviour retrieves the message at the url of the behaviour and pushes it to its subject
	 * 
	 * @param behaviour
	 *        behaviour name
	 */	
	public IDisposable refreshForBehaviour(final String behaviour){
		// A behaviour that was never subscribed has no subject, so this returns null and schedules
		// nothing. Otherwise the IDisposable from the scheduler is returned.
		IDisposable result = null;
		if (mSubjectsForBehaviours.containsKey(behaviour)) {
			final Subject<ExtendedTDMFMessage> sub = mSubjectsForBehaviours.get(behaviour);
			result = ThreadPoolScheduler.instance.schedule(new Runnable() {
				@Override
				public void run() {
					ExtendedTDMFMessage dataModel;
					try {				
						// The URL is read when the task runs, not when it is scheduled, so a URL
						// changed in between is the one used.
						TDMFMessage msg = mTDMFMessageFactory.fromUrl(mUrlsForBehaviours.get(behaviour)); 
						if (msg.equals(TDMFMessage.empty)) {
							mLogger.warning("ExtendedTDMFMessageRetriever refreshForBehaviour behavior = " + behaviour + ", msg EMPTY!");
							dataModel = ExtendedTDMFMessage.empty;
						}
						else {
							if (mLogger.getLoggingLevel() > AndroidLogger.LogLevel.DEBUG)
								mLogger.info("ExtendedTDMFMessageRetriever refreshForBehaviour behavior = " + behaviour + ", msg = " + msg.ID + ", version = " + msg.Version + ", BuildDate = " + msg.BuildDate );  
								else
									mLogger.debug("ExtendedTDMFMessageRetriever refreshForBehaviour behavior = " + behaviour + ", msg = " + msg.toString());     
							dataModel = new ExtendedTDMFMessage(msg);
						}
					}
					catch (Exception e){	
						mLogger.error("ExtendedTDMFMessageRetriever refreshForBehaviour behavior = " + behaviour + ", EXCEPTION = " + e.getMessage());
						dataModel = ExtendedTDMFMessage.error;
					}
					sub.onNext(dataModel);
					// Marking the subject DONE makes the next subscribeForBehaviour for this
					// subject prepend ExtendedTDMFMessage.loading and switch the state back to
					// RETRIEVING.
					mSubjectsWithStates.put(sub, RETRIEVER_STATE.DONE);
				}
			});
		}
		return result;		
	}
	
	@Override
	public IDisposable refreshForBehaviour(final String behaviour, final String url){
		// The URL is replaced only for a behaviour that already has one. For an unknown behaviour
		// nothing is stored, and the refresh below returns null.
		if(mUrlsForBehaviours.containsKey(behaviour) && !mUrlsForBehaviours.get(behaviour).equals(url) ){
			mUrlsForBehaviours.put(behaviour, url);
		}
		return refreshForBehaviour(behaviour);		
	}

	@Override
	public Observable<ExtendedTDMFMessage> subscribeForBehaviour(final String behaviour, final String url){
		mLogger.info("ExtendedTDMFMessageRetriever subscribeForBehaviour behaviour = " + behaviour + ", url = " + url);
		Subject<ExtendedTDMFMessage> sub;
		if (mSubjectsForBehaviours.containsKey(behaviour)) {
			sub = mSubjectsForBehaviours.get(behaviour);
			// Subscribing with a different URL disposes the old subject, drops its state, and
			// registers a fresh subject and the new URL. Subscribers of the old subject stay
			// attached to the disposed one.
			if (mUrlsForBehaviours != null && mUrlsForBehaviours.get(behaviour) != null && !mUrlsForBehaviours.get(behaviour).equals(url)) {
				sub.dispose();			
				mSubjectsWithStates.remove(sub);
				sub = new Subject<ExtendedTDMFMessage>();
				mSubjectsForBehaviours.put(behaviour, sub);
				mUrlsForBehaviours.put(behaviour, url);
			}
		}else{
			sub = new Subject<ExtendedTDMFMessage>();
			mSubjectsForBehaviours.put(behaviour, sub);
			mUrlsForBehaviours.put(behaviour, url);
		}
		Observable<ExtendedTDMFMessage> returnObs;
		// A subject with no recorded state, such as one just created, or one in RETRIEVING is
		// returned as is. Only a subject in DONE is switched to RETRIEVING and gets the loading
		// value first. So a new subscription sees no loading placeholder, and the first refresh is
		// what moves the subject to DONE.
		if (!mSubjectsWithStates.containsKey(sub) || mSubjectsWithStates.get(sub) == RETRIEVER_STATE.RETRIEVING) {
			mLogger.debug("ExtendedTDMFMessageRetriever subscribeForBehaviour behaviour = " + behaviour + ", already retrieving!");
			returnObs = Observables
				.from(sub);
		} else {
			mLogger.debug("ExtendedTDMFMessageRetriever subscribeForBehaviour behaviour = " + behaviour + ", retrieving for the first time");
			mSubjectsWithStates.put(sub, RETRIEVER_STATE.RETRIEVING);
			returnObs = Observables
				.from(sub)
				.startWith(ExtendedTDMFMessage.loading);
		}
		return returnObs;
	}
	
	@Override
	public void setConnectionTimeout(int time) {
		// Multiplies by 1000 before handing the value to the content provider, so 30 becomes
		// 30000.
		mConnectionTimeout = time * 1000;
		mContentProvider.setConnectionTimeout(mConnectionTimeout);
	}
	
	@Override
	public Observable<ExtendedTDMFMessage> subscribeForBehaviour(String behaviourName, String behaviourUrl, boolean sticky) {
		// The sticky flag is ignored; this behaves exactly like the two-argument overload.
		return this.subscribeForBehaviour(behaviourName, behaviourUrl);
	}
	
	@Override
	public void setCacheTimeout(int time) {
		if (cache != null)
			cache.setCacheTimeout(time);
	}
	
	@Override
	public ITDMFMessageFactory getTDMFMessageFactory() {
		return mTDMFMessageFactory;
	}
	
}
