/*
 * Contract of the message retriever: one-off URL downloads, behaviour subscriptions with on-demand
 * refresh, extension parser registration, JSON item parsing, and connection and cache timeout
 * settings.
 */
package com.renrovo.tdmf;

import com.renrovo.commons.common.IParser;
import com.renrovo.commons.reactive.IDisposable;
import com.renrovo.commons.reactive.Observable;

public interface IExtendedTDMFMessageRetriever {

	public abstract void registerExtensionParser(String id, IParser<?> parser);
	public abstract Item retrieveItemFromJson(String json);
	public abstract Observable<ExtendedTDMFMessage> retrieveUrl(final String url);
	public abstract void setCacheTimeout(int time);
	public abstract IDisposable refreshForBehaviour(final String behaviour);
	public abstract IDisposable refreshForBehaviour(final String behaviour,
			final String url);
	public abstract Observable<ExtendedTDMFMessage> subscribeForBehaviour(
			final String behaviour, final String url);
	public abstract void setConnectionTimeout(int time);
	public abstract Observable<ExtendedTDMFMessage> subscribeForBehaviour(
			String behaviourName, String behaviourUrl, boolean sticky);
	public abstract ITDMFMessageFactory getTDMFMessageFactory();
}
