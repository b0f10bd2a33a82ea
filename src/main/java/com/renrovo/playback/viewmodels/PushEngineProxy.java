/*
 * Resolves named push-engine subjects into live item collections for callers. A subject is
 * registered as one of four kinds: a remote collection with a scope, a producer, a transformer of
 * another subject, or a merger of two subjects. getCollection walks these registrations
 * recursively. Remote and produced results are cached per subject and item class behind proxies
 * that fill lazily: a remote one appears once both a valid video's asset id and a downloaded
 * SmartPullConfig exist, while a produced one is rebuilt on each asset id. The maps are built in
 * created, and startToDownload must run before the first asset id reaches a remote proxy, or that
 * proxy stays empty.
 */
package com.renrovo.playback.viewmodels;

import android.content.Context;

import com.renrovo.commons.common.Exceptional;
import com.renrovo.commons.common.HttpTextProvider;
import com.renrovo.commons.common.IContentProvider;
import com.renrovo.commons.common.IParser;
import com.renrovo.commons.common.IProductLogger;
import com.renrovo.commons.common.Iterables;
import com.renrovo.commons.common.LoggingLevel;
import com.renrovo.commons.common.PollDataProvider;
import com.renrovo.commons.interactive.VideoData;
import com.renrovo.commons.ioc.IInjector;
import com.renrovo.commons.pushengine.CollectionEvent;
import com.renrovo.commons.pushengine.DataRetriever;
import com.renrovo.commons.pushengine.Fragment;
import com.renrovo.commons.pushengine.FragmentParser;
import com.renrovo.commons.pushengine.FragmentRetriever;
import com.renrovo.commons.pushengine.Full;
import com.renrovo.commons.pushengine.FullParser;
import com.renrovo.commons.pushengine.FullRetriever;
import com.renrovo.commons.pushengine.IPathProvider;
import com.renrovo.commons.pushengine.IPushCollection;
import com.renrovo.commons.pushengine.PathProvider;
import com.renrovo.commons.pushengine.Sentinel;
import com.renrovo.commons.pushengine.SentinelParser;
import com.renrovo.commons.pushengine.SmartPullCollection;
import com.renrovo.commons.pushengine.SmartPullConfig;
import com.renrovo.commons.pushengine.SmartPullConfigParser;
import com.renrovo.commons.reactive.Disposable;
import com.renrovo.commons.reactive.Func;
import com.renrovo.commons.reactive.IDisposable;
import com.renrovo.commons.reactive.IObservable;
import com.renrovo.commons.reactive.IObserver;
import com.renrovo.commons.reactive.ISubject;
import com.renrovo.commons.reactive.Observables;
import com.renrovo.commons.reactive.Observer;
import com.renrovo.commons.reactive.Predicate;
import com.renrovo.commons.reactive.Subject;
import com.renrovo.commons.reactive.ThreadPoolScheduler;
import com.renrovo.commons.reactive.Tuple;
import com.renrovo.core.interfaces.IDataApprover;
import com.renrovo.core.interfaces.ILifeCycleManager;
import com.renrovo.core.interfaces.IPushCollectionParser;
import com.renrovo.core.interfaces.IPushEngineProxy;
import com.renrovo.failure.DivaFailure;
import com.renrovo.failure.Failure;
import com.renrovo.failure.interfaces.IFailureManager;
import com.renrovo.path.IPathComposer;
import com.renrovo.playback.interfaces.IPushCollectionMerged;
import com.renrovo.playback.interfaces.IPushCollectionProducer;
import com.renrovo.playback.interfaces.IPushCollectionTransformer;
import com.renrovo.settings.ISettingsProvider;
import com.renrovo.settings.PushEngineSettings;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Three registration maps decide how a subject resolves, and two caches keep one proxy per subject
 * and class so that repeated lookups share a collection.
 */
public class PushEngineProxy implements IPushEngineProxy {

    /**
     * Cache key for proxies, built from a subject and the requested item class.
     */
    private static class CollectionKey<T> {
        public final String subject;
        public final Class<T> cls;
        private final int hashcode;

        public CollectionKey(String name, Class<T> t) {
            this.subject = name;
            this.cls = t;
            // The hash of the joined string "subject|class name" is computed once. equals compares
            // only this number, so keys made from the same subject and class always match.
            this.hashcode = (subject+"|"+cls.getName()).hashCode();
        }

        @Override
        public boolean equals(Object o) {
            // Anything that is not a CollectionKey falls back to Object identity, which is false
            // for an object of another type.
            if (!(o instanceof CollectionKey) ) return super.equals(o);
            CollectionKey<?> ent = (CollectionKey<?>) o;
            return ent.hashcode == this.hashcode;
        }

        @Override
        public int hashCode() {
            return hashcode;
        }
    }

    /**
     * Value stored by registerCollection: the remote subject name and the scope that the path
     * composer resolves later. Equality and hash use both fields and accept nulls.
     */
    private static class CollectionEntry {
        private final String subject;
        private final String scope;

        public CollectionEntry(String subject, String scope) {
            this.subject = subject;
            this.scope = scope;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof CollectionEntry)) return false;

            CollectionEntry that = (CollectionEntry) o;

            if (scope != null ? !scope.equals(that.scope) : that.scope != null) return false;
            if (subject != null ? !subject.equals(that.subject) : that.subject != null) return false;

            return true;
        }

        @Override
        public int hashCode() {
            int result = subject != null ? subject.hashCode() : 0;
            result = 31 * result + (scope != null ? scope.hashCode() : 0);
            return result;
        }
    }

    /**
     * One registration record for a transformer, merger or producer. The two flags tell
     * getCollection how to cast and use the stored object.
     */
    private static class TransformerEntry<F, T> {
        public final String fromSubject;
        /**
         * Second source subject, meaningful only for mergers. The transformer and producer
         * constructors set it to an empty string.
         */
        public final String fromSubject1;
        public final String toSubject;
        public final Object transformerOrProducerOrMerger;
        public final Class<F> fromClass;
        public final Class<T> toClass;
        public final boolean isTransformer;
        public final boolean isMerger;
        private final int hashcode;

        public TransformerEntry(Object transformerOrProducerOrMerger, boolean isTransformer, boolean isMerger, String fromSubject, String fromSubject1, String toSubject, Class<F> f, Class<T> t) {
            this.fromSubject = fromSubject;
            this.fromSubject1 = fromSubject1;
            this.toSubject = toSubject;
            this.transformerOrProducerOrMerger = transformerOrProducerOrMerger;
            this.fromClass = f;
            this.toClass = t;
            this.isTransformer = isTransformer;
            this.isMerger = isMerger;
            String cacheKey;
            // Transformer entries all get the same key "T|", so any two of them hash alike and
            // compare equal. Producers and mergers combine source, target, implementation class
            // and both classes, with missing values written as empty text.
            if (this.isTransformer) {
                cacheKey = "T|";
            } else {
                cacheKey =  "P|"+
                        (this.fromSubject != null ? this.fromSubject : "")+"|"+
                        (this.toSubject != null ? this.toSubject : "")+"|"+
                        (this.transformerOrProducerOrMerger != null ? this.transformerOrProducerOrMerger.getClass().getName() : "")+"|"+
                        (this.fromClass != null ? this.fromClass.getName() : "")+"|"+
                        (this.toClass != null ? this.toClass.getName() : "");
            }
            this.hashcode = (cacheKey).hashCode();
        }

        public TransformerEntry(IPushCollectionTransformer<F, T> transformer, String fromSubject, String toSubject, Class<F> f, Class<T> t) {
            this(transformer,true, false, fromSubject,"",toSubject, f, t);
        }

        /**
         * The first source lands in fromSubject and the second in fromSubject1. Both are later
         * resolved with fromClass.
         */
        public TransformerEntry(IPushCollectionMerged<F, T> merger, String fromSubject1, String fromSubject2, String toSubject, Class<F> f, Class<T> t) {
            this(merger,false, true, fromSubject1, fromSubject2, toSubject, f, t);
        }

        /**
         * Producers have no source: fromSubject is empty and fromClass is null, so only toSubject
         * and toClass carry meaning.
         */
        public TransformerEntry(IPushCollectionProducer<T> producer, String subject, Class<T> t) {
            this(producer,false,false,"", "", subject,null,t);
        }

        @Override
        public boolean equals(Object o) {
            if ( !(o instanceof TransformerEntry) ) return super.equals(o);
            TransformerEntry<?,?> ent = (TransformerEntry<?,?>) o;
            return ent.hashcode == this.hashcode;
        }

        @Override
        public int hashCode() {
            return hashcode;
        }
    }

    /**
     * Returned when a subject is unknown or its class is not approved. It never holds items and
     * never calls a subscriber.
     */
    private static class PushCollectionEmpty<T> implements IPushCollection<T> {

        @Override
        public void dispose() { }

        @Override
        public IDisposable subscribe(IObserver<CollectionEvent<T>> observer) {
            // A fresh Disposable satisfies the contract, and the observer is never called.
            return new Disposable();
        }

        @Override
        public Iterator<T> iterator() {
            return new Iterator<T>() {
                @Override
                public boolean hasNext() {
                    return false;
                }

                @Override
                public T next() {
                    return null;
                }

                @Override
                public void remove() {

                }
            };
        }
    }

    /**
     * Stable collection handed to callers while the real collection is created later and may be
     * replaced. Each new base collection triggers a reset, then one add per item, and after that
     * the base collection's own events are forwarded through eventProxy.
     */
    private static class PushCollectionProxy<T> implements IPushCollection<T> {
        private IPushCollection<T> baseCollection;
        private ISubject<CollectionEvent<T>> eventProxy;
        private IDisposable eventProxySubscription;
        private IDisposable lazySubscription;
        private boolean disposed;

        /**
         * Subscribes at once, so if the source emits synchronously the proxy already has a base
         * collection when the constructor returns.
         */
        public PushCollectionProxy(IObservable<IPushCollection<T>> lazyCollection) {
            eventProxy = new Subject<CollectionEvent<T>>();

            lazySubscription = lazyCollection.subscribe(new Observer<IPushCollection<T>>() {
                @Override
                public void onNext(IPushCollection<T> obj) {
                    updateCollection(obj);
                }
            });
        }

        @Override
        public Iterator<T> iterator() {
            // Before the first base collection arrives, iteration yields nothing.
            return baseCollection == null ? new Iterables.NullIterator<T>() : baseCollection.iterator();
        }

        @Override
        public IDisposable subscribe(IObserver<CollectionEvent<T>> observer) {
            // A late subscriber first receives the current contents as a reset plus adds. It so
            // sees the same state as earlier subscribers before live events follow.
            if (baseCollection != null) {
                observer.onNext(CollectionEvent.<T>reset());
                for (T item : this.baseCollection) {
                    observer.onNext(CollectionEvent.add(item));
                }
            }
            return eventProxy.subscribe(observer);
        }

        @Override
        public void dispose() {
            // Guarded so that a second call does nothing. The base collection, the lazy source
            // subscription and the subject are each released once.
            if (!disposed) {
                disposed = true;
                if (baseCollection != null)
                    baseCollection.dispose();

                if (lazySubscription != null)
                    lazySubscription.dispose();
                eventProxy.dispose();
            }
        }

        /**
         * The old collection and its forwarding subscription are released first, so events from a
         * replaced collection can no longer reach subscribers.
         */
        private void updateCollection(IPushCollection<T> baseCollection) {
            if (this.baseCollection != null) {
                this.baseCollection.dispose();
                this.baseCollection = null;
            }

            if (this.eventProxySubscription != null) {
                this.eventProxySubscription.dispose();
                this.eventProxySubscription = null;
            }

            this.baseCollection = baseCollection;

            // Sending the reset before the adds lets subscribers drop the replaced collection's
            // items before the new ones arrive.
            notifyReset();
            notifyAddAll(this.baseCollection);

            //We subscribe eventProxy to the event stream of the newly created collection.
            this.eventProxySubscription = this.baseCollection.subscribe(this.eventProxy);
        }

        private void notifyReset() {
            this.eventProxy.onNext(CollectionEvent.<T>reset());
        }

        /**
         * Iterates the current base collection and sends nothing when none is set.
         */
        private void notifyAddAll(Iterable<T> items) {
            if(this.baseCollection != null){
                for (T item: this.baseCollection){
                    this.eventProxy.onNext(CollectionEvent.<T>add(item));
                }
            }
        }
    }

    @IInjector.Inject
    private Context context;

    /**
     * Keyed by target subject and holds both transformer and producer entries, so registering
     * either for a subject replaces the other.
     */
    private Map<String, TransformerEntry<?, ?>> transformers;
    /**
     * Keyed by target subject and holds merger entries only.
     */
    private Map<String, TransformerEntry<?, ?>> mergers;
    /**
     * Keyed by the lookup name given to registerCollection. The entry holds the remote subject and
     * scope.
     */
    private Map<String, CollectionEntry> collections;

    /**
     * Pulled from settings in created. It supplies the config URL and the default poll interval.
     */
    private PushEngineSettings pushEngineSettings;
    @IInjector.Inject
    private ISettingsProvider settings;

    /**
     * Every injected parser. One is chosen by exact content class when a remote collection is
     * built.
     */
    @IInjector.Inject(listInjection = true)
    List<IPushCollectionParser> parsers;

    @IInjector.Inject
    private IObservable<VideoData> videoDatas;
    /**
     * Asset ids of valid video data, built in created.
     */
    private IObservable<String> assetIds;
    /**
     * Null until startToDownload runs with a non-empty config URL. Remote proxies stay empty while
     * it is null.
     */
    private IObservable<SmartPullConfig> smartPullConfigs;

    @IInjector.Inject
    private IPathComposer pathComposer;

    @IInjector.Inject
    private IProductLogger divaLogger;

    @IInjector.Inject
    private IDataApprover dataApprover;

    @IInjector.Inject
    private ILifeCycleManager mediator;

    @IInjector.Inject
    private IFailureManager failureManager;

    /**
     * Updated from lifecycle callbacks and read by each sentinel poller through its divaIsActive
     * override.
     */
    private boolean divaIsActive;
    private boolean disposed;

    /**
     * Initializes every map and derived stream, so it must run before the other methods. The
     * listener maps Buried and Background to inactive and Foreground to active, and leaves the
     * flag unchanged for other states.
     */
    @IInjector.InjectCompleted
    protected void created() {
        divaIsActive = true;

        mediator.addListener(new ILifeCycleManager.ILifeCycleListener() {
            @Override
            public void onStatuChanged(ILifeCycleManager.State oldState, ILifeCycleManager.State newState) {
                switch (newState) {
                    case Buried:
                        divaIsActive = false;
                        break;
                    case Background:
                        divaIsActive = false;
                        break;
                    case Foreground:
                        divaIsActive = true;
                        break;
                }
            }
        });

        this.producedCollections = new HashMap<>();
        this.baseProxies = new HashMap<>();

        this.transformers = new HashMap<>();
        this.mergers = new HashMap<>();
        this.collections = new HashMap<>();
        this.pushEngineSettings = settings.pull(PushEngineSettings.class);

        // Only non-null video data other than Empty and Invalid yields an id. The latest id is
        // replayed to later subscribers of the shared stream.
        this.assetIds = Observables.from(this.videoDatas).where(isVideoDataValid).select(assetIdFromVideoData).replay(1).refCount();
    }

    /**
     * Polls the composed config URL every 3000 ms on the thread pool. The poll is cut by takeUntil
     * with retryUntilHasValue(3), failed downloads are dropped by hasValue, and the latest good
     * config is replayed. With an empty URL the config stream is left null.
     */
    @Override
    public void startToDownload() {
        if (!pushEngineSettings.configUrl.equals("")) {
            this.smartPullConfigs = Observables.every(3000L, TimeUnit.MILLISECONDS, ThreadPoolScheduler.instance)
                    .select(downloadConfig(pathComposer.compose(pushEngineSettings.configUrl)))
                    .takeUntil(retryUntilHasValue(3))
                    .where(hasValue)
                    .select(valueOf)
                    .replay(1)
                    .refCount();
        }
    }

    /**
     * Resolution order is: class approval, then transformers (which also hold producers), then
     * mergers, then registered remote collections, and otherwise an empty collection. Transformed
     * and merged results are built anew on each call from recursively resolved sources, while
     * producer and remote results come from the proxy caches. Example: a transformer registered
     * from "a" to "b" makes getCollection("b", X) call getCollection("a", fromClass) and pass that
     * result to transform.
     */
    @Override
    public <T> IPushCollection<T> getCollection(String subject, Class<T> t) {
        if (!dataApprover.checkCollectionAndData(t)){
            return new PushCollectionEmpty<>();
        } else if (this.transformers.containsKey(subject)) {
            TransformerEntry<?, ?> entry = this.transformers.get(subject);

            // isTransformer false here means a producer entry. The requested class t, not the
            // stored toClass, forms the cache key.
            return entry.isTransformer? (IPushCollection<T>) ((IPushCollectionTransformer) entry.transformerOrProducerOrMerger).transform(getCollection(entry.fromSubject, entry.fromClass))
                    : this.getProducedPushCollectionProxy(subject, t, (IPushCollectionProducer<T>) entry.transformerOrProducerOrMerger);
        } else if (this.mergers.containsKey(subject)) {
            TransformerEntry<?, ?> entryMerge = this.mergers.get(subject);

            // Both sources are resolved with the same fromClass, so a merger's two inputs must
            // share one item type.
            return entryMerge.isMerger ? (IPushCollection<T>) ((IPushCollectionMerged) entryMerge.transformerOrProducerOrMerger)
                    .merge(getCollection(entryMerge.fromSubject, entryMerge.fromClass), getCollection(entryMerge.fromSubject1, entryMerge.fromClass))
                    : this.getProducedPushCollectionProxy(subject, t, (IPushCollectionProducer<T>) entryMerge.transformerOrProducerOrMerger);
        } else if (this.collections.containsKey(subject)) {
            CollectionEntry entry = this.collections.get(subject);

            // The cache key uses the entry's remote subject and the requested class, not the
            // lookup name or the scope.
            return this.getFromPushCollectionProxy(entry.subject, t, entry.scope);
        }
        return new PushCollectionEmpty<T>();
    }

    @Override
    public <F, T> void registerTransformer(IPushCollectionTransformer<F, T> transformer, String fromSubject, String toSubject, Class<F> f, Class<T> t) {
        // A later registration for the same toSubject replaces the earlier one, including a
        // producer.
        this.transformers.put(toSubject, new TransformerEntry<>(transformer, fromSubject, toSubject, f, t));
    }

    @Override
    public <F, T> void registerMerger(IPushCollectionMerged<F, T> merger, String fromSubject1, String fromSubject2, String toSubject, Class<F> f, Class<T> t) {
        this.mergers.put(toSubject, new TransformerEntry<>(merger, fromSubject1, fromSubject2, toSubject, f, t));
    }

    @Override
    public void registerCollection(String key, String scope, String subject) {
        // Only the mapping is stored. The remote collection is built on first lookup.
        this.collections.put(key, new CollectionEntry(subject, scope));
    }

    @Override
    public <T> void registerProducer(IPushCollectionProducer<T> producer, String subject, Class<T> t) {
        this.transformers.put(subject, new TransformerEntry<>(producer, subject, t));
    }

    /**
     * Guarded to run once. It clears the transformers map and disposes every cached proxy, and
     * each proxy in turn disposes its base collection.
     */
    @Override
    public void dispose() {
        if (!this.disposed) {
            this.disposed = true;
            transformers.clear();

            for (PushCollectionProxy<?> proxy: this.baseProxies.values()){
                proxy.dispose();
            }
            this.baseProxies.clear();
            for (IPushCollection<?> coll : this.producedCollections.values()) {
                coll.dispose();
            }
            this.producedCollections.clear();
        }
    }

    /**
     * Matches a parser whose content class is exactly the requested class, so subclasses do not
     * match.
     */
    private static Predicate<IPushCollectionParser> isParserFor(final Class<?> type) {
        return new Predicate<IPushCollectionParser>() {
            @Override
            public Boolean invoke(IPushCollectionParser obj) {
                return obj != null && obj.getContentClass() == type;
            }
        };
    }

    /**
     * Keeps only successful config downloads.
     */
    private static Predicate<Exceptional<SmartPullConfig>> hasValue = new Predicate<Exceptional<SmartPullConfig>>() {
        @Override
        public Boolean invoke(Exceptional<SmartPullConfig> obj) {
            return obj.hasValue();
        }
    };

    private static Func<Exceptional<SmartPullConfig>, SmartPullConfig> valueOf = new Func<Exceptional<SmartPullConfig>, SmartPullConfig>() {
        @Override
        public SmartPullConfig invoke(Exceptional<SmartPullConfig> obj) {
            return obj.value();
        }
    };

    /**
     * True when the pair is missing, has no video data, holds Empty or Invalid, or carries a false
     * flag.
     */
    private static Predicate<Tuple.Pair<VideoData, Boolean>> untilDataApproved =   new Predicate<Tuple.Pair<VideoData, Boolean>>() {
        @Override
        public Boolean invoke(Tuple.Pair<VideoData, Boolean> obj) {
            return obj == null || obj.getFirstValue() == null || obj.getFirstValue().equals(VideoData.Empty) || obj.getFirstValue().equals(VideoData.Invalid) || !obj.getSecondValue();
        }
    };

    /**
     * Unlike untilDataApproved, ignores the boolean and checks only the video data.
     */
    private static Predicate<Tuple.Pair<VideoData, Boolean>> isDataApproved =   new Predicate<Tuple.Pair<VideoData, Boolean>>() {
        @Override
        public Boolean invoke(Tuple.Pair<VideoData, Boolean> obj) {
            return obj != null && obj.getFirstValue() != null && !obj.getFirstValue().equals(VideoData.Empty) && !obj.getFirstValue().equals(VideoData.Invalid);
        }
    };

    private static Predicate<VideoData> isVideoDataValid = new Predicate<VideoData>() {
        @Override
        public Boolean invoke(VideoData obj) {
            return obj != null && !obj.equals(VideoData.Empty) && !obj.equals(VideoData.Invalid);
        }
    };

    /**
     * Takes AssetID from the pair's video data.
     */
    private static Func<Tuple.Pair<VideoData, Boolean>, String> assetIdFromData = new Func<Tuple.Pair<VideoData, Boolean>, String>() {
        @Override
        public String invoke(Tuple.Pair<VideoData, Boolean> obj) {
            return obj.getFirstValue().AssetID;
        }
    };

    private static Func<VideoData, String> assetIdFromVideoData = new Func<VideoData, String>() {
        @Override
        public String invoke(VideoData obj) {
            return obj.AssetID;
        }
    };

    /**
     * Cache of remote proxies, keyed by subject and class.
     */
    private Map<CollectionKey<?>, PushCollectionProxy<?>> baseProxies;
    /**
     * Cache of producer proxies, keyed by subject and requested class.
     */
    private Map<CollectionKey<?>, IPushCollection<?>> producedCollections;

    /**
     * Returns the cached proxy for subject and class and creates it on the first call. A second
     * registration with the same subject but another scope reuses the first proxy and its scope.
     */
    private <T> PushCollectionProxy<T> getFromPushCollectionProxy(String fromSubject, Class<T> fromClass, String scopeName) {
        CollectionKey<?> basekey = new CollectionKey<>(fromSubject,fromClass);
        if (!this.baseProxies.containsKey(basekey)) {
            this.baseProxies.put(basekey, new PushCollectionProxy<T>(getLazyOriginalCollection(fromSubject, fromClass, scopeName)));
        }

        return (PushCollectionProxy<T>) this.baseProxies.get(basekey);
    }

    /**
     * Same caching for producers. Once a proxy exists, the producer passed on later calls is
     * ignored.
     */
    private <T> PushCollectionProxy<T> getProducedPushCollectionProxy(String subject, Class<T> cls, IPushCollectionProducer<T> producer) {
        CollectionKey<?> basekey = new CollectionKey<>(subject, cls);

        if (!this.producedCollections.containsKey(basekey)) {
            this.producedCollections.put(basekey, new PushCollectionProxy<>(getLazyProducedCollection(subject, cls, producer)));
        }

        return (PushCollectionProxy<T>) this.producedCollections.get(basekey);
    }

    /**
     * Cold source: each subscription waits for the first asset id, then the first SmartPullConfig,
     * and emits exactly one remote collection. Later asset ids do not rebuild it.
     */
    private <T> IObservable<IPushCollection<T>> getLazyOriginalCollection(final String fromSubject, final Class<T> fromClass, final String scopeName) {
        return new IObservable<IPushCollection<T>>() {

            // Shared by every subscription to this observable, so disposing any returned handle
            // stops the pending emissions of all of them.
            private boolean disposed;

            @Override
            public IDisposable subscribe(final IObserver<IPushCollection<T>> observer) {
                Observables.from(assetIds)
                        .take(1)
                        .subscribe(new Observer<String>() {
                            @Override
                            public void onNext(String assetId) {
                                // If startToDownload has not run by the time the first asset id
                                // arrives, this subscription emits nothing.
                                if (!disposed && smartPullConfigs != null) {
                                    Observables.from(smartPullConfigs)
                                            .take(1)
                                            .subscribe(
                                                    new Observer<SmartPullConfig>() {
                                                                @Override
                                                                public void onNext(SmartPullConfig pullConfig) {
                                                            // The scope name is composed at emission time, so it
                                                            // reflects the path composer's state at that moment.
                                                            if (!disposed)
                                                                observer.onNext(getCollection(pathComposer.compose(scopeName), pullConfig, fromSubject, fromClass));
                                                        }
                                                    }
                                            );
                                }
                            }
                        });

                return new IDisposable() {
                    @Override
                    public void dispose() {
                        disposed = true;
                    }
                };
            }

            // Builds the polling pipeline for one subject from these parts: one HTTP text
            // provider, a path provider from the config, full and fragment retrievers that reuse
            // one item parser, and a sentinel poller. All of them are combined into a
            // SmartPullCollection.
            private IPushCollection<T> getCollection(String scopeResolved, SmartPullConfig pullConfig, String fromSubject2, Class<T> fromClass2) {
                divaLogger.deliverLog(LoggingLevel.VERBOSE, "Retrieving collection: '" + fromSubject2 + "' with scope: '" + scopeResolved + "'", "info", "push engine client");
                // Config paths and timeouts are looked up by the lower-cased subject, while the
                // original casing is passed to the retrievers and the path provider.
                String subjectLowerCase = fromSubject2.toLowerCase();
                IContentProvider<String> contentProvider = new HttpTextProvider();
                IPathProvider pathProvider = new PathProvider(pullConfig.root, pullConfig.scopes, pullConfig.scopeSplitPattern);
                IPushCollectionParser itemsParser = Iterables.monoFrom(parsers).where(isParserFor(fromClass2)).firstOrDefault();

                // Without a parser for the exact class, no collection can be built.
                if (itemsParser == null)
                    throw new RuntimeException("no parser found for type: " + fromClass2);

                // The double cast reinterprets the matched parser as a parser of T. isParserFor
                // ensures its content class equals fromClass2.
                IParser<Full<T>> fullParser = new FullParser<T>((IParser<T>) (IParser<?>) itemsParser);
                IParser<Fragment<T>> fragmentParser = new FragmentParser<T>((IParser<T>) (IParser<?>) itemsParser);
                IParser<Sentinel> sentinelParser = new SentinelParser();

                // A missing or null path entry becomes an empty path. The same expression feeds
                // the fragment retriever and the sentinel path.
                DataRetriever<Full<T>> fullRetriever = new FullRetriever<T>(
                        scopeResolved,
                        fromSubject2,
                        pullConfig.paths.containsKey(subjectLowerCase) ? pullConfig.paths.get(subjectLowerCase) == null ? "" : pullConfig.paths.get(subjectLowerCase) : "",
                        pathProvider,
                        contentProvider,
                        fullParser,
                        divaLogger
                );

                DataRetriever<Fragment<T>> fragmentRetriever = new FragmentRetriever<T>(
                        scopeResolved,
                        fromSubject2,
                        pullConfig.paths.containsKey(subjectLowerCase) ? pullConfig.paths.get(subjectLowerCase) == null ? "" : pullConfig.paths.get(subjectLowerCase) : "",
                        pathProvider,
                        contentProvider,
                        fragmentParser,
                        divaLogger
                );

                divaLogger.deliverLog(LoggingLevel.DEBUG, "SENTINEL PATH: " + pathProvider.getSentinelPath(
                        pullConfig.paths.containsKey(subjectLowerCase) ? pullConfig.paths.get(subjectLowerCase) == null ? "" : pullConfig.paths.get(subjectLowerCase) : "",
                        scopeResolved,
                        fromSubject2
                ), "info", "pushengine");


                // The poll interval is the subject's timeout from the config when present and
                // non-null, and otherwise pollMilliseconds from settings. Example: timeouts
                // {"score": 5000} give 5000 ms for subject "Score", and any other subject uses the
                // setting.
                PollDataProvider<Sentinel> sentinels = new PollDataProvider<Sentinel>(
                        pathProvider.getSentinelPath(
                                pullConfig.paths.containsKey(subjectLowerCase) ? pullConfig.paths.get(subjectLowerCase) == null ? "" : pullConfig.paths.get(subjectLowerCase) : "",
                                scopeResolved,
                                fromSubject2
                        ),
                        pullConfig.timeouts.containsKey(subjectLowerCase) ? (pullConfig.timeouts.get(subjectLowerCase) == null ? (long) pushEngineSettings.pollMilliseconds : pullConfig.timeouts.get(subjectLowerCase).longValue()) : pushEngineSettings.pollMilliseconds,
                        TimeUnit.MILLISECONDS,
                        contentProvider,
                        sentinelParser,
                        divaLogger
                ) {
                    // A sentinel reporting inactive marks the poll as not running.
                    @Override
                    public boolean isRunning(Sentinel obj) {
                        return obj.isActive();
                    }

                    // Reads the lifecycle flag live, so moving to the background is seen by
                    // pollers that are already running.
                    @Override
                    public boolean divaIsActive() {
                        return PushEngineProxy.this.divaIsActive;
                    }
                };

                divaLogger.deliverLog(LoggingLevel.DEBUG, "Creating pull collection for " + scopeResolved + " " + fromSubject2 + " of type " + fromClass2.getSimpleName(), "info", "pushengine");
                return new SmartPullCollection<>(sentinels, fullRetriever, fragmentRetriever, divaLogger);
            }
        };
    }

    /**
     * Each asset id emitted, including the replayed latest one, calls produce again. The proxy
     * then disposes the previous collection and swaps in the new one.
     */
    private <T> IObservable<IPushCollection<T>> getLazyProducedCollection(final String fromSubject, final Class<T> fromClass, final IPushCollectionProducer<T> producer) {
        return Observables.from(assetIds).select(producedCollection(fromSubject, fromClass, producer));
    }

    private <T> Func<String, IPushCollection<T>> producedCollection(final String fromSubject, final Class<T> fromClass, final IPushCollectionProducer<T> producer) {
        return new Func<String, IPushCollection<T>>() {
            @Override
            public IPushCollection<T> invoke(String obj) {
                // The asset id only triggers production, since produce takes no argument.
                return producer.produce();
            }
        };
    }


    /**
     * Resolves the config's root against the config URL. A root containing "://" is used as is,
     * one starting with "/" is joined to the scheme and host part, any other is joined to the
     * config URL's directory, and a blank root becomes that directory. Example: for a config path
     * /a/b/cfg.json, root "x" gives /a/b/x and root "/x" gives /x on the same host.
     */
    private String composeRoot(String root,String pushEngineURL) {
        String result;
        // Keeps everything up to and including the last slash.
        String basePath = pushEngineURL.substring(0, pushEngineURL.lastIndexOf("/") + 1);
        divaLogger.deliverLog(LoggingLevel.VERBOSE, "basePath for pushEngine: '"+basePath+"'", "warning", "pushengine");
        // Ends at the first slash after "://", so it keeps the scheme, the authority and that
        // slash.
        String host = pushEngineURL.substring(0, pushEngineURL.indexOf("/", pushEngineURL.indexOf("://") + 3) + 1);
        divaLogger.deliverLog(LoggingLevel.VERBOSE, "host for pushEngine: '"+host+"'", "warning", "pushengine");

        divaLogger.deliverLog(LoggingLevel.VERBOSE, "root for pushEngine: '"+root+"'", "warning", "pushengine");
        String rootCleaned = root.trim();
        if ((rootCleaned != null) && !rootCleaned.equals("")) {
            if (rootCleaned.contains("://")) {
                result = rootCleaned;
            } else if (rootCleaned.startsWith("/")) {
                rootCleaned = rootCleaned.substring(1);
                result = host + rootCleaned;
            } else {
                result = basePath + rootCleaned;
            }
        } else {
            result = basePath;
        }

        try {
            URI uri = new URI(pathComposer.compose(result));
            String path = uri.getPath();
            // Rebuilds the URL from scheme, authority and path only, so any query or fragment is
            // not kept. Any run of two or more slashes or backslashes in the path collapses to one
            // slash, e.g. /a//b becomes /a/b.
            result = uri.getScheme() + "://" +  uri.getAuthority() + path.replaceAll("[\\\\/]{2,}", "/");
        } catch (URISyntaxException e) {
            divaLogger.deliverLog(LoggingLevel.VERBOSE, "error: "+e.toString(), "warning", "pushengine");
            e.printStackTrace();
        }
        divaLogger.deliverLog(LoggingLevel.VERBOSE, "result for pushEngine: '"+pathComposer.compose(result)+"'", "warning", "pushengine");
        return pathComposer.compose(result);
    }

    /**
     * Each tick downloads and parses the config once. A download failure or a parse failure
     * reports an Important failure and returns a wrong Exceptional. Success returns the config
     * with its root already resolved.
     */
    private Func<Long,Exceptional<SmartPullConfig>> downloadConfig(final String location) {
        return new Func<Long, Exceptional<SmartPullConfig>>() {
            private IContentProvider<String> provider = new HttpTextProvider();
            private SmartPullConfigParser parser = new SmartPullConfigParser();

            @Override
            public Exceptional<SmartPullConfig> invoke(Long obj) {
                // The tick number is ignored and the URL is composed again on every tick, while
                // location, composed once, serves only as the base for root resolution.
                Exceptional<String> content = provider.getContent(pathComposer.compose(pushEngineSettings.configUrl));

                if (!content.hasValue()) {
                    failureManager.sendFailure(new DivaFailure.PushEngineRequestFailed(Failure.Severity.Important, "Failed downloading SmartPullConfig"));
                    return Exceptional.wrong(content.exception());
                }

                SmartPullConfig value = parser.parse(content.value());

                // The root is resolved on any non-null parse result, before the Invalid check.
                if (value != null)
                    value.root = composeRoot(value.root, location);

                if (value == null || value == SmartPullConfig.Invalid) {
                    failureManager.sendFailure(new DivaFailure.PushEngineInvalidFormat(Failure.Severity.Important, "Failed parsing SmartPullConfig"));
                    return Exceptional.wrong(new Exception("failed parsing SmartPullConfig"));
                }

                return Exceptional.right(value);
            }
        };
    }

    /**
     * Stateful: the counter lives in the returned predicate, so each startToDownload call gets a
     * fresh count. It is true only for a failed result while fewer than retryTimes results have
     * been seen.
     */
    private static Predicate<Exceptional<SmartPullConfig>> retryUntilHasValue(final int retryTimes) {
        return new Predicate<Exceptional<SmartPullConfig>>() {
            private int count = 0;

            @Override
            public Boolean invoke(Exceptional<SmartPullConfig> obj) {
                count++;
                // Example with 3: failures on the first and second calls give true, the third call
                // gives false whatever the result, and any success gives false.
                return !obj.hasValue() && count < retryTimes ? true : false;
            }

        };
    }

}
