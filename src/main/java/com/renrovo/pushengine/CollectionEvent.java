package com.renrovo.pushengine;

/**
 * Class used to represent an event triggered by a collection
 *
 * @param <T> the type of the items of the collection
 */
public class CollectionEvent<T> {
	
	/**
	 * The factories set only the item fields that match the action: add sets newItem, remove sets
	 * oldItem, update sets both, and reset and none leave both null.
	 */
	public ChangedAction action;
	public T newItem;
	public T oldItem;
	
	/**
	 * Creates an ADD event
	 * @param <T>
	 * @param item
	 * @return
	 */
	public static <T> CollectionEvent<T> add(T item) {
		CollectionEvent<T> result = new CollectionEvent<T>();
		result.action = ChangedAction.Add;
		result.newItem = item;
		return result;
	}
	
	/**
	 * Creates an UPDATE event
	 * @param <T>
	 * @param oldItem
	 * @param newItem
	 * @return
	 */
	public static <T> CollectionEvent<T> update(T oldItem, T newItem) {
		// Arguments come old first, then new.
		CollectionEvent<T> result = new CollectionEvent<T>();
		result.action = ChangedAction.Update;
		result.newItem = newItem;
		result.oldItem = oldItem;
		return result;
	}
	
	/**
	 * Creates a REMOVE event
	 * @param <T>
	 * @param item
	 * @return
	 */
	public static <T> CollectionEvent<T> remove(T item) {
		CollectionEvent<T> result = new CollectionEvent<T>();
		result.action = ChangedAction.Remove;
		result.oldItem = item;
		return result;
	}
	
	/**
	 * Creates a RESET event
	 * @param <T>
	 * @return
	 */
	public static <T> CollectionEvent<T> reset() {
		CollectionEvent<T> result = new CollectionEvent<T>();
		result.action = ChangedAction.Reset;
		return result;
	}
	
	/**
	 * Creates a NONE action event
	 * @param <T>
	 * @return
	 */
	public static <T> CollectionEvent<T> none() {
		CollectionEvent<T> result = new CollectionEvent<T>();
		result.action = ChangedAction.None;
		return result;
	}
}
