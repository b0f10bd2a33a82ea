/*
 * Registers named push collections with an interval and a parser, along with producers, mergers
 * and transformers typed by from and to classes. It can start downloading and returns typed
 * collections by group name, and it is disposable.
 */
package com.renrovo.core.interfaces;

import com.renrovo.commons.pushengine.IPushCollection;
import com.renrovo.commons.reactive.IDisposable;
import com.renrovo.playback.interfaces.IPushCollectionMerged;
import com.renrovo.playback.interfaces.IPushCollectionProducer;
import com.renrovo.playback.interfaces.IPushCollectionTransformer;

public interface IPushEngineProxy extends IDisposable {

	void registerCollection(String name, String interval, String parser);
	
	<F, T> void registerMerger(IPushCollectionMerged<F, T> merger, String name, String interval, String parser, Class<F> fromType, Class<T> toType);
	
	<T> void registerProducer(IPushCollectionProducer<T> producer, String name, Class<T> type);
	
	<F, T> void registerTransformer(IPushCollectionTransformer<F, T> transformer, String name, String parser, Class<F> fromType, Class<T> toType);
	
	void startToDownload();
	
	<T> IPushCollection<T> getCollection(String groupName, Class<T> type);
	
}
