/*
 * Keeps action items keyed by name in insertion order and publishes each add, replace and remove
 * as a collection event. Map changes happen under itemsLock, and events are sent after the lock is
 * released. itemsCollection pairs a snapshot iterator with that event stream, and getAll filters
 * it with a regex over names. created must run on injection completion before any other call,
 * since it builds the map, lock, subject and collection.
 */
package com.renrovo.core;

import com.renrovo.commons.common.ILogger;
import com.renrovo.commons.common.NullLogger;
import com.renrovo.commons.ioc.IInjector;
import com.renrovo.commons.pushengine.CollectionEvent;
import com.renrovo.commons.pushengine.IPushCollection;
import com.renrovo.commons.reactive.IDisposable;
import com.renrovo.commons.reactive.ISubject;
import com.renrovo.commons.reactive.Predicate;
import com.renrovo.commons.reactive.Subject;
import com.renrovo.core.interfaces.IActionItemStore;
import com.renrovo.playback.viewmodels.TransformableCollection;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class ActionItemStore implements IActionItemStore, IDisposable {

    @IInjector.Inject           private ILogger logger = NullLogger.instance;

    private Map<String, ActionItem> items;
    private Object itemsLock;
    private ISubject<CollectionEvent<ActionItem>> collectionChanges;
    private IPushCollection<ActionItem> itemsCollection;
    /**
     * Each iteration copies the values under the lock, so readers walk a snapshot and never see
     * the map change underneath them.
     */
    private Iterable<ActionItem> synchronizedIterator = new Iterable<ActionItem>() {
        @Override
        public Iterator<ActionItem> iterator() {
            synchronized (itemsLock) {
                List<ActionItem> iterable = new ArrayList<ActionItem>(items.values());
                return iterable.iterator();
            }
        }
    };

    @IInjector.InjectCompleted
    protected void created() {
        itemsLock = new Object();
        items = new LinkedHashMap<String, ActionItem>();
        collectionChanges = new Subject<CollectionEvent<ActionItem>>();
        itemsCollection = TransformableCollection.from(synchronizedIterator, collectionChanges);
    }

    @Override
    public void put(ActionItem item) {
        ActionItem oldItem;
        String name = item.getName();
        synchronized (itemsLock) {
            // Removing before putting moves a replaced name to the end of the LinkedHashMap order;
            // a plain put would keep its old position.
            oldItem = items.remove(name);
            items.put(name, item);
        }
        // A replacement is reported as one update(old, new) event rather than a remove followed by
        // an add.
        if(oldItem == null){
            collectionChanges.onNext(CollectionEvent.add(item));
        } else {
            collectionChanges.onNext(CollectionEvent.update(oldItem, item));
        }
    }

    @Override
    public ActionItem get(String name) {
        synchronized (itemsLock) {
            return items.get(name);
        }
    }

    @Override
    public ActionItem remove(String name) {

        ActionItem removed;

        synchronized (itemsLock) {
            removed = items.remove(name);
        }

        if(removed != null){
            collectionChanges.onNext(CollectionEvent.remove(removed));
        }

        return removed;
    }

    @Override
    public void execute(String name) {

        ActionItem toexecute;

        // The lock is held only for the lookup, not while the action runs; unknown names are
        // silently ignored.
        synchronized (itemsLock) {
            toexecute = items.get(name);
        }

        if( toexecute != null ) {
            toexecute.run();
        }

    }

    /**
     * The pattern must match the whole name, since matches is used rather than find, and DOTALL
     * lets '.' cross newlines. For example "play.*" matches "playVideo" but not "autoplay". A
     * malformed pattern makes Pattern.compile throw PatternSyntaxException.
     */
    @Override
    public IPushCollection<ActionItem> getAll(String pattern) {
        return TransformableCollection.from(itemsCollection).where(actionItemMatchesPatternName(createPattern(pattern)));
    }

    @Override
    public void dispose() {
        // Clears the map without emitting remove events, then disposes the subject and the derived
        // collection.
        items.clear();
        collectionChanges.dispose();
        itemsCollection.dispose();
    }

    private Pattern createPattern(String pattern) {
        return Pattern.compile(pattern, Pattern.DOTALL);
    }

    private static Predicate<ActionItem> actionItemMatchesPatternName(final Pattern pattern) {
        return new Predicate<ActionItem>() {
            @Override
            public Boolean invoke(ActionItem obj) {
                // Null entries are treated as non-matching.
                return obj != null && pattern.matcher(obj.getName()).matches();
            }
        };
    }

}
